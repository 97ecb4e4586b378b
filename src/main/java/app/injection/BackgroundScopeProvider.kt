/*
 * Stateless factory reading a scope from FelisCore's component on each get; InstanceHolder keeps
 * one shared factory.
 */
package app.injection

import com.ixtenix.felis.core.FelisCore
import dagger.internal.Factory
import kotlinx.coroutines.CoroutineScope

/**
 * A coroutine scope off the main thread (the default dispatcher).
 */
class BackgroundScopeProvider : Factory<CoroutineScope> {
    /**
     * The default dispatcher wrapper is returned directly, typed as a CoroutineScope.
     */
    override fun get(): CoroutineScope = FelisCore.getComponent().defaultDispatcherWrapper

    class InstanceHolder private constructor() {
        companion object {
            @JvmField
            val INSTANCE = BackgroundScopeProvider()
        }
    }
}
