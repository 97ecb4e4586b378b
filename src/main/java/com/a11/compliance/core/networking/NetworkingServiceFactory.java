/*
 * Dagger factory that builds a NetworkingServiceImpl around an ExternalNetworkingService. The
 * provider is stored at construction and only asked for a value inside get(), so each get() call
 * yields a new service wrapping whatever that provider returns.
 */
package com.a11.compliance.core.networking;

import com.ixtenix.felis.core.networking.ExternalNetworkingService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkingServiceFactory implements Factory {

    public final Provider<ExternalNetworkingService> externalNetworkingServiceProvider;

    public NetworkingServiceFactory(Provider<ExternalNetworkingService> externalNetworkingServiceProvider) {
        this.externalNetworkingServiceProvider = externalNetworkingServiceProvider;
    }

    @Override
    public Object get() {
        return new NetworkingServiceImpl(
                externalNetworkingServiceProvider.get()
        );
    }

}
