/*
 * Dagger factory for PersistenceDataControllerImpl. It stores five providers: the
 * ComplianceModuleStore, shared-preferences data, a JsonParser2, a CoroutineScope and a
 * CoroutineDispatcher. None of them is called when the factory is built. Each get() call resolves
 * all five and returns a new controller, so building this factory does no work on its own.
 */
package com.app.compliance.core.data.internal.persistence;

import app.compliance3.ComplianceModuleStore;

import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

import javax.inject.Provider;

public final class PersistenceDataControllerFactory implements Factory {

    public final Provider<ComplianceModuleStore> storeProvider;
    public final Provider<SharedPreferencesDataProvider> sharedPreferencesProvider;
    public final Provider<JsonParser2> cacheProvider;
    public final Provider<CoroutineScope> scopeProvider;
    public final Provider<CoroutineDispatcher> dispatcherProvider;

    public PersistenceDataControllerFactory(Provider<ComplianceModuleStore> storeProvider,
                                            Provider<SharedPreferencesDataProvider> sharedPreferencesProvider,
                                            Provider<JsonParser2> cacheProvider,
                                            Provider<CoroutineScope> scopeProvider,
                                            Provider<CoroutineDispatcher> dispatcherProvider) {
        this.storeProvider = storeProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.cacheProvider = cacheProvider;
        this.scopeProvider = scopeProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public Object get() {
        // The arguments follow the constructor's parameter order. Because every provider is called
        // again on each invocation, two controllers share an object only if that provider's own
        // binding hands back the same instance.
        return new PersistenceDataControllerImpl(
            storeProvider.get(),
            sharedPreferencesProvider.get(),
            cacheProvider.get(),
            scopeProvider.get(),
            dispatcherProvider.get()
        );
    }

}
