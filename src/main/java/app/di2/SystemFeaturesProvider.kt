/*
 * Discovers every registered SystemFeature with ServiceLoader and loads each with the injected
 * Context. It returns the full list, which is empty when nothing is registered.
 */
package app.di2

import android.content.Context
import com.ixtenix.felis.core.info.systemfeature.SystemFeature
import java.util.ServiceLoader
import javax.inject.Provider

class SystemFeaturesProvider(
    val contextProvider: Provider<Context>
) : dagger.internal.Factory<Any> {

    override fun get(): Any = contextProvider.get().let { context ->
        ServiceLoader.load(SystemFeature::class.java, SystemFeature::class.java.classLoader).asSequence()
            .onEach { it.load(context) }
            .toList()
    }
}
