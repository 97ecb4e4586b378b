/*
 * Dagger factory that returns, on every get() call, exactly what its
 * HostnamePriorityListExecutorFactory provider supplies, with no wrapping or caching.
 */
package app.di2

import com.ixtenix.felis.core.networking.servicediscovery.HostnamePriorityListExecutorFactory
import dagger.internal.Factory
import javax.inject.Provider

class ServiceDiscoveryFactory(
    val serviceDiscoveryProvider: Provider<HostnamePriorityListExecutorFactory>
) : Factory<HostnamePriorityListExecutorFactory> {
    override fun get(): HostnamePriorityListExecutorFactory {
        val serviceDiscovery = serviceDiscoveryProvider.get()

        return serviceDiscovery
    }

}
