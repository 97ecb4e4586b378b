/*
 * Discovers ContextInitializer implementations through java.util.ServiceLoader and loads each one
 * with the injected Context. It returns the only one found, or null when none is registered.
 */
package app.di2

import android.content.Context
import contextinit.ContextInitializer
import java.util.ServiceLoader
import javax.inject.Provider

class CoroutineScopedServiceProvider(
    val dispatcherProvider: kotlinx.coroutines.CoroutineScope,
    val contextProvider: Provider<Context>
) : dagger.internal.Factory<Any?> {

    /**
     * The lookup uses ContextInitializer's own class loader, so it finds the META-INF/services
     * entries visible to that loader rather than to the thread context loader.
     */
    override fun get(): Any? = with(dispatcherProvider) {
        contextProvider.get().let { context ->
            ServiceLoader.load(ContextInitializer::class.java, ContextInitializer::class.java.classLoader).asSequence()
                .onEach { it.load(context) }
                .toList()
                .run {
                    // A second registered initializer makes get throw IllegalStateException, but
                    // only after all of them have run load(context).
                    when (size) {
                        in 0..1 -> this.firstOrNull() as ContextInitializer?
                        else -> error("Multiple implementations available when expecting only one for: '${ContextInitializer::class.java}'")
                    }
                }
        }
    }
}
