package app.compliance.di

import dagger.internal.Factory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class CoroutineScopeFactory (
    val dispatcherProvider: javax.inject.Provider<CoroutineDispatcher>,
) : Factory<Any> {
    override fun get(): Any {
        // The injected dispatcher is fetched, but the scope runs on the immediate main dispatcher.
        val dispatcher = dispatcherProvider.get()
        // Read only to trigger initialization.
        ModuleInit.defaultValue
        DispatcherConstants.VALUE
        // SupervisorJob keeps one failed child from cancelling the scope or its other children.
        return CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    }
}
