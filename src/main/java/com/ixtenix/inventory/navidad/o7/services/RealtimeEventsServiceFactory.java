package com.ixtenix.inventory.navidad.o7.services;

import com.ixtenix.felis.core.info.EnvironmentInfo;
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver;

import kotlinx.coroutines.CoroutineScope;

/**
 * Dagger factory for RealtimeEventsService.
 */
public final class RealtimeEventsServiceFactory implements dagger.internal.Factory {
    public final inject.Provider<NetworkingService> networkingProvider;
    public final inject.Provider<PersistenceService> scopeProvider;
    public final inject.Provider<ConnectivityObserver> connectivityProvider;
    public final inject.Provider<EnvironmentInfo> deviceInfoProvider;
    public final inject.Provider<CoroutineScope> dispatcherProvider;

    public RealtimeEventsServiceFactory(inject.Provider<NetworkingService> networkingProvider, inject.Provider<PersistenceService> scopeProvider, inject.Provider<ConnectivityObserver> connectivityProvider, inject.Provider<EnvironmentInfo> deviceInfoProvider, inject.Provider<CoroutineScope> dispatcherProvider) {
        this.networkingProvider = networkingProvider;
        this.scopeProvider = scopeProvider;
        this.connectivityProvider = connectivityProvider;
        this.deviceInfoProvider = deviceInfoProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    /**
     * Each call resolves all five providers and builds a new service. The constructor arguments
     * keep the field order: networking, persistence, connectivity, environment info, then CoroutineScope.
     */
    @Override
    public Object get() {
        NetworkingService networkingService = this.networkingProvider.get();
        PersistenceService persistenceService = this.scopeProvider.get();
        ConnectivityObserver connectivityObserver = this.connectivityProvider.get();
        EnvironmentInfo environmentInfo = this.deviceInfoProvider.get();
        CoroutineScope coroutineScope = this.dispatcherProvider.get();
        return new RealtimeEventsService(networkingService, persistenceService, connectivityObserver, environmentInfo, coroutineScope);
    }
}
