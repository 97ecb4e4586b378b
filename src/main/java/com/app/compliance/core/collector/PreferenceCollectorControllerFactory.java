/*
 * Builds a PreferenceCollectorController from ten injected providers. The constructor only stores
 * each provider in a public final field, and nothing is resolved until get() runs. get() then
 * calls get() on every provider, left to right, and passes the results by position to the
 * controller constructor. Each call to get() therefore creates a new controller and repeats all
 * ten provider lookups.
 */
package com.app.compliance.core.collector;

import android.content.Context;

import com.evvavex.core.ComplianceSettingsRepository;
import com.a11.compliance.core.analytics.Analytics;
import com.app.compliance.core.data.internal.persistence.JsonParser2;
import com.app.compliance.core.data.internal.persistence.PersistenceDataController;
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider;
import dagger.internal.Factory;
import consent.evaluator.EvaluatorFactory;
import kotlinx.coroutines.CoroutineScope;

public final class PreferenceCollectorControllerFactory implements Factory<PreferenceCollectorController> {
    public final javax.inject.Provider<SharedPreferencesDataProvider> sharedPreferencesProvider;

    public final javax.inject.Provider<Analytics> analyticsProvider;

    public final javax.inject.Provider<PersistenceDataController> persistenceProvider;

    /**
     * Supplies the PreferenceCollectorListener, the fourth controller argument.
     */
    public final javax.inject.Provider<PreferenceCollectorListener> promoHandlerProvider;

    /**
     * Supplies the PreferenceSettingsListener, the fifth controller argument.
     */
    public final javax.inject.Provider<PreferenceSettingsListener> dataSourceProvider;

    /**
     * Supplies the EvaluatorFactory, passed sixth to the controller.
     */
    public final javax.inject.Provider<EvaluatorFactory> settingsUiProvider;

    /**
     * Supplies the JsonParser2, passed seventh to the controller.
     */
    public final javax.inject.Provider<JsonParser2> persistenceStoreProvider;

    public final javax.inject.Provider<ComplianceSettingsRepository> complianceSettingsProvider;

    public final javax.inject.Provider<CoroutineScope> scopeProvider;

    public final javax.inject.Provider<Context> contextProvider;

    /**
     * The parameter order here is the order that get() forwards to the controller. All ten
     * provider types differ, so swapping two parameters fails to compile instead of storing the
     * wrong provider in a field.
     */
    public PreferenceCollectorControllerFactory(
            javax.inject.Provider<SharedPreferencesDataProvider> sharedPreferencesProvider,
            javax.inject.Provider<Analytics> analyticsProvider,
            javax.inject.Provider<PersistenceDataController> persistenceProvider,
            javax.inject.Provider<PreferenceCollectorListener> promoHandlerProvider,
            javax.inject.Provider<PreferenceSettingsListener> dataSourceProvider,
            javax.inject.Provider<EvaluatorFactory> settingsUiProvider,
            javax.inject.Provider<JsonParser2> persistenceStoreProvider,
            javax.inject.Provider<ComplianceSettingsRepository> complianceSettingsProvider,
            javax.inject.Provider<CoroutineScope> scopeProvider, javax.inject.Provider<Context> contextProvider) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.analyticsProvider = analyticsProvider;
        this.persistenceProvider = persistenceProvider;
        this.promoHandlerProvider = promoHandlerProvider;
        this.dataSourceProvider = dataSourceProvider;
        this.settingsUiProvider = settingsUiProvider;
        this.persistenceStoreProvider = persistenceStoreProvider;
        this.complianceSettingsProvider = complianceSettingsProvider;
        this.scopeProvider = scopeProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public PreferenceCollectorController get() {
        // Java evaluates these arguments left to right, so the providers are asked in field order.
        // If any provider throws, construction stops there and get() returns no controller.
        return new PreferenceCollectorController(sharedPreferencesProvider.get(), analyticsProvider.get(),
                persistenceProvider.get(), promoHandlerProvider.get(), dataSourceProvider.get(),
                settingsUiProvider.get(), persistenceStoreProvider.get(),
                complianceSettingsProvider.get(), scopeProvider.get(), contextProvider.get());
    }
}
