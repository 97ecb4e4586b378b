/*
 * Builds a NetworkingClient by taking one instance from each of six injected providers and passing
 * them to its constructor. Nothing is cached here: every get call asks each provider again, so
 * whether the dependencies are shared between clients depends only on how those providers were
 * bound.
 */
package com.ixtenix.felis.core;

import com.ixtenix.felis.core.networking.CommonQueryParamsProvider;
import com.ixtenix.felis.core.networking.ExternalNetworkingService;
import com.ixtenix.felis.core.networking.NetworkTransport;
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver;
import com.ixtenix.felis.core.networking.servicediscovery.HostnamePriorityListExecutorFactory;

import dagger.internal.Factory;
import javax.inject.Provider;
import signature.SignatureCalculator;

public final class NetworkingClientFactory implements Factory<NetworkingClient> {
    public final Provider<SignatureCalculator> config;
    public final Provider<HostnamePriorityListExecutorFactory> serviceDiscovery;
    public final Provider<CommonQueryParamsProvider> commonQueryParams;
    public final Provider<NetworkTransport> networkClient;
    public final Provider<ConnectivityObserver> connectivityObserver;
    public final Provider<ExternalNetworkingService> externalNetworkingService;

    public NetworkingClientFactory(Provider<SignatureCalculator> provider, Provider<HostnamePriorityListExecutorFactory> provider2, Provider<CommonQueryParamsProvider> provider3, Provider<NetworkTransport> provider4, Provider<ConnectivityObserver> provider5, Provider<ExternalNetworkingService> provider6) {
        this.config = provider;
        this.serviceDiscovery = provider2;
        this.commonQueryParams = provider3;
        this.networkClient = provider4;
        this.connectivityObserver = provider5;
        this.externalNetworkingService = provider6;
    }

    @Override
    public NetworkingClient get() {
        // Argument order must match the constructor's parameters: the signature calculator,
        // hostname list executor factory, common query params, transport, connectivity observer
        // and then the external networking service.
        return new NetworkingClient(
                this.config.get(),
                this.serviceDiscovery.get(),
                this.commonQueryParams.get(),
                this.networkClient.get(),
                this.connectivityObserver.get(),
                this.externalNetworkingService.get());
    }
}
