package com.app.compliance.core.collector;

import android.content.Context;

import com.evvavex.core.ComplianceSettingsRepository;
import com.a11.compliance.core.analytics.Analytics;
import com.app.compliance.core.data.internal.persistence.JsonParser2;
import com.app.compliance.core.data.internal.persistence.PersistenceDataController;
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider;
import dagger.internal.Factory;
import consent.evaluator.EvaluatorFactory;
import kotlinx.coroutines.y_2;

/**
 * Several field names do not match their types. promoHandlerProvider holds a
 * PreferenceCollectorListener, dataSourceProvider a PreferenceSettingsListener, settingsUiProvider
 * an EvaluatorFactory and persistenceStoreProvider a JsonParser2.
 */
public final class PreferenceCollectorControllerFactory implements Factory<PreferenceCollectorController> {
    public final u9.a_2<SharedPreferencesDataProvider> sharedPreferencesProvider;

    public final u9.a_2<Analytics> analyticsProvider;

    public final u9.a_2<PersistenceDataController> persistenceProvider;

    public final u9.a_2<PreferenceCollectorListener> promoHandlerProvider;

    public final u9.a_2<PreferenceSettingsListener> dataSourceProvider;

    public final u9.a_2<EvaluatorFactory> settingsUiProvider;

    public final u9.a_2<JsonParser2> persistenceStoreProvider;

    public final u9.a_2<ComplianceSettingsRepository> complianceSettingsProvider;

    public final u9.a_2<y_2> scopeProvider;

    public final u9.a_2<Context> contextProvider;

    public PreferenceCollectorControllerFactory(
            u9.a_2<SharedPreferencesDataProvider> sharedPreferencesProvider,
            u9.a_2<Analytics> analyticsProvider,
            u9.a_2<PersistenceDataController> persistenceProvider,
            u9.a_2<PreferenceCollectorListener> promoHandlerProvider,
            u9.a_2<PreferenceSettingsListener> dataSourceProvider,
            u9.a_2<EvaluatorFactory> settingsUiProvider,
            u9.a_2<JsonParser2> persistenceStoreProvider,
            u9.a_2<ComplianceSettingsRepository> complianceSettingsProvider,
            u9.a_2<y_2> scopeProvider, u9.a_2<Context> contextProvider) {
        // Each provider is stored unchanged, in the same order it is later passed to the
        // controller.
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
        // Argument order must match the PreferenceCollectorController constructor, so reorder by
        // type, not by field name. A new controller is built on each call, and each provider is
        // asked once, left to right.
        return new PreferenceCollectorController(sharedPreferencesProvider.get(), analyticsProvider.get(),
                persistenceProvider.get(), promoHandlerProvider.get(), dataSourceProvider.get(),
                settingsUiProvider.get(), persistenceStoreProvider.get(),
                complianceSettingsProvider.get(), scopeProvider.get(), contextProvider.get());
    }
}
