/*
 * Wraps the ExternalNetworkingService from the injected provider in a new NetworkingServiceImpl on
 * every get call.
 */
package com.ixtenix.inventory.navidad.o7.services;

import com.ixtenix.felis.core.networking.ExternalNetworkingService;

public final class NetworkingServiceFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<ExternalNetworkingService> externalNetworkingProvider;

    public NetworkingServiceFactory(javax.inject.Provider<ExternalNetworkingService> externalNetworkingProvider) {
        this.externalNetworkingProvider = externalNetworkingProvider;
    }

    @Override
    public Object get() {
        // Resolving inside get rather than in the constructor defers the provider lookup until a
        // NetworkingService is actually requested.
        ExternalNetworkingService externalNetworkingService = this.externalNetworkingProvider.get();
        return new NetworkingServiceImpl(externalNetworkingService);
    }
}
