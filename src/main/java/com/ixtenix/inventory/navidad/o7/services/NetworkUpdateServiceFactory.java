package com.ixtenix.inventory.navidad.o7.services;

import android.content.Context;

import adlisteners.AppConfig;

import kotlinx.coroutines.CoroutineScope;

/**
 * Dagger factory for NetworkUpdateService.
 */
public final class NetworkUpdateServiceFactory implements dagger.internal.Factory {
    public final inject.Provider<Context> contextProvider;
    public final inject.Provider<PersistenceService> scopeProvider;
    public final inject.Provider<AppConfig> configProvider;
    public final inject.Provider<CoroutineScope> dispatcherProvider;

    public NetworkUpdateServiceFactory(inject.Provider<Context> contextProvider, inject.Provider<PersistenceService> scopeProvider, inject.Provider<AppConfig> configProvider, inject.Provider<CoroutineScope> dispatcherProvider) {
        this.contextProvider = contextProvider;
        this.scopeProvider = scopeProvider;
        this.configProvider = configProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    /**
     * Each call resolves all four providers anew and returns a new service; the CoroutineScope value is
     * passed through unchanged.
     */
    @Override
    public Object get() {
        Context context = this.contextProvider.get();
        PersistenceService persistenceService = this.scopeProvider.get();
        AppConfig appConfig = this.configProvider.get();
        CoroutineScope coroutineScope = this.dispatcherProvider.get();
        return new NetworkUpdateService(context, persistenceService, appConfig, coroutineScope);
    }
}
