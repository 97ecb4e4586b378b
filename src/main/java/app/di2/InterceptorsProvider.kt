/*
 * Gathers every NetworkInterceptor registered for ServiceLoader and loads each with the injected
 * Context. It returns them as a list, which is empty when none are registered.
 */
package app.di2

import android.content.Context
import com.ixtenix.felis.core.networking.interceptor.NetworkInterceptor
import java.util.ServiceLoader
import javax.inject.Provider

class InterceptorsProvider(
    val contextProvider: Provider<Context>
) : dagger.internal.Factory<Any> {

    override fun get(): Any = contextProvider.get().let { context ->
        ServiceLoader.load(NetworkInterceptor::class.java, NetworkInterceptor::class.java.classLoader).asSequence()
            .onEach { it.load(context) }
            .toList()
    }
}
