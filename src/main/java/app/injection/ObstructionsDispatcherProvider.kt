/*
 * Dagger factory that returns the core component's default dispatcher, reading it afresh from the
 * component on each get(), while the holder keeps one shared factory instance.
 */
package app.injection

import com.ixtenix.felis.core.FelisCore
import dagger.internal.Factory
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The dispatcher display obstructions are measured on (the default one, off the main thread).
 */
class ObstructionsDispatcherProvider : Factory<CoroutineDispatcher> {
    override fun get(): CoroutineDispatcher = FelisCore.getComponent().defaultDispatcher

    class InstanceHolder private constructor() {
        companion object {
            @JvmField
            val INSTANCE = ObstructionsDispatcherProvider()
        }
    }
}
