/*
 * Creates a NetworkUpdateService from an Android Context, the PersistenceService, AdsSettings and
 * a CoroutineScope, each taken from its own injected provider. The factory holds only the four
 * providers and no other state, so it can be called any number of times; every get call yields a
 * separate service built from freshly resolved dependencies.
 */
package com.ixtenix.inventory.navidad.o7.services;

import android.content.Context;

import adlisteners.AdsSettings;

import kotlinx.coroutines.CoroutineScope;

public final class NetworkUpdateServiceFactory implements dagger.internal.Factory {
    /**
     * The Context is the first constructor argument and is resolved on each call, so the binding
     * of this provider decides which Context the service receives.
     */
    public final javax.inject.Provider<Context> contextProvider;
    public final javax.inject.Provider<PersistenceService> scopeProvider;
    public final javax.inject.Provider<AdsSettings> configProvider;
    public final javax.inject.Provider<CoroutineScope> dispatcherProvider;

    public NetworkUpdateServiceFactory(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<PersistenceService> scopeProvider, javax.inject.Provider<AdsSettings> configProvider, javax.inject.Provider<CoroutineScope> dispatcherProvider) {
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
        AdsSettings appConfig = this.configProvider.get();
        CoroutineScope coroutineScope = this.dispatcherProvider.get();
        return new NetworkUpdateService(context, persistenceService, appConfig, coroutineScope);
    }
}
