/*
 * Dagger factory that builds a new OMScript from a freshly provided Context on each get call.
 */
package app.renderer

import android.content.Context
import javax.inject.Provider
import com.ixtenix.inventory.renderer.om.OMScript
import dagger.internal.Factory

class OmScriptFactory constructor(
    val contextProvider: Provider<Context>
) : Factory<OMScript> {
    override fun get(): OMScript = OMScript(contextProvider.get())
}
