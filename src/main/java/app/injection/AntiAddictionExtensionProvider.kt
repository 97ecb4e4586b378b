/*
 * Stateless factory for the main dispatcher, read from AppComponent's instance on each get.
 */
package app.injection

import app.di.AppComponent
import dagger.internal.Factory
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The main-thread dispatcher, for the billing binding.
 */
class AntiAddictionExtensionProvider : Factory<CoroutineDispatcher> {
    override fun get(): CoroutineDispatcher = AppComponent.instance.getMainDispatcher()

    /**
     * Since no state is held, one shared factory object serves all callers.
     */
    class InstanceHolder private constructor() {
        companion object {
            @JvmField
            val INSTANCE = AntiAddictionExtensionProvider()
        }
    }
}
