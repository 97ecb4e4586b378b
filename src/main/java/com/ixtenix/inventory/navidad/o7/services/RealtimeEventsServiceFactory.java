/*
 * Builds a RealtimeEventsService from five injected dependencies: a NetworkingService, the
 * PersistenceService, a ConnectivityObserver, EnvironmentInfo and a CoroutineScope. The factory
 * keeps only the providers; get resolves each of them and constructs a new service every time.
 * AnalyticsTrackerFactory takes a RealtimeEventsService provider, so a service built here can end
 * up inside an AdEventTracker.
 */
package com.ixtenix.inventory.navidad.o7.services;

import com.ixtenix.felis.core.info.EnvironmentInfo;
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver;

import kotlinx.coroutines.CoroutineScope;

public final class RealtimeEventsServiceFactory implements dagger.internal.Factory {
    /**
     * The networking provider is the first of five; the field order matches both the constructor
     * parameters and the order in which get resolves them.
     */
    public final javax.inject.Provider<NetworkingService> networkingProvider;
    public final javax.inject.Provider<PersistenceService> scopeProvider;
    public final javax.inject.Provider<ConnectivityObserver> connectivityProvider;
    public final javax.inject.Provider<EnvironmentInfo> deviceInfoProvider;
    public final javax.inject.Provider<CoroutineScope> dispatcherProvider;

    public RealtimeEventsServiceFactory(javax.inject.Provider<NetworkingService> networkingProvider, javax.inject.Provider<PersistenceService> scopeProvider, javax.inject.Provider<ConnectivityObserver> connectivityProvider, javax.inject.Provider<EnvironmentInfo> deviceInfoProvider, javax.inject.Provider<CoroutineScope> dispatcherProvider) {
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
        // Connectivity and environment info are passed through unchanged, since this factory makes
        // no checks of its own; whatever a provider returns reaches the service constructor as it
        // is.
        ConnectivityObserver connectivityObserver = this.connectivityProvider.get();
        EnvironmentInfo environmentInfo = this.deviceInfoProvider.get();
        CoroutineScope coroutineScope = this.dispatcherProvider.get();
        return new RealtimeEventsService(networkingService, persistenceService, connectivityObserver, environmentInfo, coroutineScope);
    }
}
