/*
 * Dagger factory that builds a ComplianceWebAppUpdater from an Android Context, analytics, a
 * JsonParser2, the networking service, shared-preferences data, the persistence controller and a
 * File. Six of these are resolved directly on each get() call. The File is handed over as a
 * memoizing lazy handle, so the updater decides when, or whether, that provider is consulted.
 */
package com.app.compliance.core.state.updater;

import android.content.Context;

import com.a11.compliance.api.service.networking.NetworkingService;
import com.a11.compliance.core.analytics.Analytics;
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider;
import com.app.compliance.core.data.internal.persistence.JsonParser2;
import com.app.compliance.core.data.internal.persistence.PersistenceDataController;

import java.io.File;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ComplianceWebAppUpdaterFactory implements Factory {

    public final Provider<Context> contextProvider;
    public final Provider<Analytics> analyticsProvider;
    public final Provider<JsonParser2> persistenceStoreProvider;
    public final Provider<NetworkingService> networkingServiceProvider;
    public final Provider<SharedPreferencesDataProvider> sharedPreferencesProvider;
    public final Provider<PersistenceDataController> persistenceDataSourceProvider;
    /**
     * Unlike the other six providers, this one is never called in get(); it is only wrapped for
     * deferred use.
     */
    public final Provider<File> fileProvider;

    public ComplianceWebAppUpdaterFactory(Provider<Context> contextProvider,
                                          Provider<Analytics> analyticsProvider,
                                          Provider<JsonParser2> persistenceStoreProvider,
                                          Provider<NetworkingService> networkingServiceProvider,
                                          Provider<SharedPreferencesDataProvider> sharedPreferencesProvider,
                                          Provider<PersistenceDataController> persistenceDataSourceProvider,
                                          Provider<File> fileProvider) {
        this.contextProvider = contextProvider;
        this.analyticsProvider = analyticsProvider;
        this.persistenceStoreProvider = persistenceStoreProvider;
        this.networkingServiceProvider = networkingServiceProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.persistenceDataSourceProvider = persistenceDataSourceProvider;
        this.fileProvider = fileProvider;
    }


    @Override
    public Object get() {
        // A new Lazy is created per call, so each updater caches its own File. Two updaters from
        // this factory each trigger fileProvider once, on their first access, and an updater that
        // never reads the File never triggers it.
        return new ComplianceWebAppUpdater(
                contextProvider.get(),
                analyticsProvider.get(),
                persistenceStoreProvider.get(),
                networkingServiceProvider.get(),
                sharedPreferencesProvider.get(),
                persistenceDataSourceProvider.get(),
                DoubleCheck.lazy(fileProvider));
    }
}
