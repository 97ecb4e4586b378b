/*
 * Dagger factory that builds a GlobalVendorListUpdater from analytics, an Android Context, the
 * networking service, shared-preferences data, the persistence controller, a JsonParser2 and a
 * CoroutineDispatcher. The providers are captured at construction, and every get() call resolves
 * all seven and returns a new updater.
 */
package com.app.compliance.core.state.updater;

import android.content.Context;

import com.a11.compliance.api.service.networking.NetworkingService;
import com.a11.compliance.core.analytics.Analytics;
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider;
import com.app.compliance.core.data.internal.persistence.JsonParser2;
import com.app.compliance.core.data.internal.persistence.PersistenceDataController;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class GlobalVendorListUpdaterFactory implements Factory {

    public final Provider<Context> contextProvider;
    public final Provider<Analytics> analyticsProvider;
    public final Provider<JsonParser2> persistenceStoreProvider;
    public final Provider<NetworkingService> networkingServiceProvider;
    public final Provider<SharedPreferencesDataProvider> sharedPreferencesProvider;
    public final Provider<PersistenceDataController> persistenceDataSourceProvider;
    public final Provider<CoroutineDispatcher> dispatcherProvider;

    /**
     * The parameters take analytics before the context, the reverse of the field declarations, and
     * the JsonParser2 comes sixth. ctxProvider is stored in contextProvider, so any hand-written
     * call must follow this signature, not the field order.
     */
    public GlobalVendorListUpdaterFactory(Provider<Analytics> analyticsProvider,
                                          Provider<Context> ctxProvider,
                                          Provider<NetworkingService> networkingServiceProvider,
                                          Provider<SharedPreferencesDataProvider> sharedPreferencesProvider,
                                          Provider<PersistenceDataController> persistenceDataSourceProvider,
                                          Provider<JsonParser2> persistenceStoreProvider,
                                          Provider<CoroutineDispatcher> dispatcherProvider) {
        this.analyticsProvider = analyticsProvider;
        this.contextProvider = ctxProvider;
        this.networkingServiceProvider = networkingServiceProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.persistenceDataSourceProvider = persistenceDataSourceProvider;
        this.persistenceStoreProvider = persistenceStoreProvider;
        this.dispatcherProvider = dispatcherProvider;
    }


    @Override
    public Object get() {
        // The argument order mirrors this factory's constructor signature: analytics, context,
        // networking, shared preferences, persistence controller, JsonParser2, then dispatcher.
        return new GlobalVendorListUpdater(
                analyticsProvider.get(),
                contextProvider.get(),
                networkingServiceProvider.get(),
                sharedPreferencesProvider.get(),
                persistenceDataSourceProvider.get(),
                persistenceStoreProvider.get(),
                dispatcherProvider.get());
    }
}
