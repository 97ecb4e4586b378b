/*
 * Dagger factory that hands out the core component's main dispatcher wrapper as a coroutine scope,
 * and a single factory instance lives in the holder.
 */
package app.injection

import com.ixtenix.felis.core.FelisCore
import dagger.internal.Factory
import kotlinx.coroutines.CoroutineScope

/**
 * A coroutine scope on the main thread.
 */
class MainScopeProvider : Factory<CoroutineScope> {
    override fun get(): CoroutineScope = FelisCore.getComponent().mainDispatcherWrapper

    class InstanceHolder private constructor() {
        companion object {
            @JvmField
            val INSTANCE = MainScopeProvider()
        }
    }
}
