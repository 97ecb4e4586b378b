/*
 * Dagger factory that assembles a ComplianceStateUpdater from eight dependencies: analytics, a
 * JsonParser2, the networking service, shared-preferences data, the persistence controller, an
 * UpdaterHelper, the preference collector controller and an Android Context. The constructor only
 * records the providers. Every dependency is resolved inside get(), which returns a new updater on
 * each call, so nothing upstream is created until an updater is actually requested.
 */
package com.app.compliance.core.state.updater;

import android.content.Context;

import com.a11.compliance.api.service.networking.NetworkingService;
import com.a11.compliance.core.analytics.Analytics;
import com.app.compliance.core.collector.PreferenceCollectorController;
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider;
import com.app.compliance.core.data.internal.persistence.JsonParser2;
import com.app.compliance.core.data.internal.persistence.PersistenceDataController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ComplianceStateUpdaterFactory implements Factory {


    public final Provider<Analytics> analyticsProvider;
    public final Provider<JsonParser2> persistenceStoreProvider;
    public final Provider<NetworkingService> networkingServiceProvider;
    public final Provider<SharedPreferencesDataProvider> sharedPreferencesProvider;
    public final Provider<PersistenceDataController> persistenceDataSourceProvider;
    /**
     * Supplies the UpdaterHelper that is handed to the updater. Whether successive updaters share
     * one helper depends on how this provider is bound; StateHolderFactory, for instance, creates
     * a new one per request.
     */
    public final Provider<UpdaterHelper> stateHolderProvider;
    public final Provider<PreferenceCollectorController> preferenceCollectorProvider;
    public final Provider<Context> contextProvider;

    /**
     * Each provider is stored as given and none is invoked here, so a dependency that is costly or
     * not yet ready is not touched until get() runs.
     */
    public ComplianceStateUpdaterFactory(Provider<Analytics> analyticsProvider,
                                         Provider<JsonParser2> persistenceStoreProvider,
                                         Provider<NetworkingService> networkingServiceProvider,
                                         Provider<SharedPreferencesDataProvider> sharedPreferencesProvider,
                                         Provider<PersistenceDataController> persistenceDataSourceProvider,
                                         Provider<UpdaterHelper> stateHolderProvider,
                                         Provider<PreferenceCollectorController> preferenceCollectorProvider,
                                         Provider<Context> contextProvider) {
        this.analyticsProvider = analyticsProvider;
        this.persistenceStoreProvider = persistenceStoreProvider;
        this.networkingServiceProvider = networkingServiceProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.persistenceDataSourceProvider = persistenceDataSourceProvider;
        this.stateHolderProvider = stateHolderProvider;
        this.preferenceCollectorProvider = preferenceCollectorProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        // All eight providers are called on every invocation, in the same order as the fields and
        // constructor parameters, and the values are passed positionally to the updater's
        // constructor.
        return new ComplianceStateUpdater(
                analyticsProvider.get(),
                persistenceStoreProvider.get(),
                networkingServiceProvider.get(),
                sharedPreferencesProvider.get(),
                persistenceDataSourceProvider.get(),
                stateHolderProvider.get(),
                preferenceCollectorProvider.get(),
                contextProvider.get());
    }

}
