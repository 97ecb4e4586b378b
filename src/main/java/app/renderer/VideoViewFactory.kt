/*
 * Dagger factory that builds a new VideoCacheHelper on every get, taking a Context and a
 * CoroutineScope from their providers at that moment rather than at construction.
 */
package app.renderer

import android.content.Context
import javax.inject.Provider
import com.ixtenix.inventory.renderer.legacy.view.impl.video.VideoCacheHelper
import dagger.internal.Factory
import kotlinx.coroutines.CoroutineScope

class VideoViewFactory constructor(
    val contextProvider: Provider<Context>,
    val scopeProvider: Provider<CoroutineScope>
) : Factory<VideoCacheHelper> {
    override fun get(): VideoCacheHelper = VideoCacheHelper(
        contextProvider.get(),
        scopeProvider.get()
    )
}
