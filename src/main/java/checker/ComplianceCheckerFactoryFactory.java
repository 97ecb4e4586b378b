/*
 * Supplies the dependency graph with ComplianceCheckerFactory instances. Five providers are kept
 * from construction and only read when get() runs, and each get() builds a new factory from one
 * value of each. Whether those values are shared or fresh is up to each provider, not to this
 * class.
 */
package checker;

import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider;
import com.app.compliance.core.data.internal.persistence.PersistenceDataController;
import com.evvavex.core.ComplianceSettingsRepository;
import com.evvavex.core.data.advertisingid.AdvertisingIdInfoManager;

import compliance2.ComplianceCheckerFactory;
import consent.evaluator.EvaluatorFactory;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds the compliance module's ComplianceCheckerFactory from its providers on each get().
 */
public final class ComplianceCheckerFactoryFactory implements Factory<ComplianceCheckerFactory> {
    /**
     * Settings and advertising-id data for the checker factory; like the other fields, each is set
     * once in the constructor and never replaced.
     */
    private final Provider<ComplianceSettingsRepository> settingsRepositoryProvider;
    private final Provider<AdvertisingIdInfoManager> advertisingIdInfoManagerProvider;
    private final Provider<PersistenceDataController> persistenceDataControllerProvider;
    private final Provider<SharedPreferencesDataProvider> sharedPreferencesDataProvider;
    private final Provider<EvaluatorFactory> evaluatorFactoryProvider;

    public ComplianceCheckerFactoryFactory(Provider<ComplianceSettingsRepository> settingsRepositoryProvider,
                                           Provider<AdvertisingIdInfoManager> advertisingIdInfoManagerProvider,
                                           Provider<PersistenceDataController> persistenceDataControllerProvider,
                                           Provider<SharedPreferencesDataProvider> sharedPreferencesDataProvider,
                                           Provider<EvaluatorFactory> evaluatorFactoryProvider) {
        // Assignment only: no provider is called here, so constructing this class creates none of
        // its dependencies.
        this.settingsRepositoryProvider = settingsRepositoryProvider;
        this.advertisingIdInfoManagerProvider = advertisingIdInfoManagerProvider;
        this.persistenceDataControllerProvider = persistenceDataControllerProvider;
        this.sharedPreferencesDataProvider = sharedPreferencesDataProvider;
        this.evaluatorFactoryProvider = evaluatorFactoryProvider;
    }

    @Override
    public ComplianceCheckerFactory get() {
        // Providers are read in argument order, so dependencies that act on creation come up in
        // that order; the result is never cached here.
        return new ComplianceCheckerFactory(settingsRepositoryProvider.get(),
                advertisingIdInfoManagerProvider.get(),
                persistenceDataControllerProvider.get(),
                sharedPreferencesDataProvider.get(),
                evaluatorFactoryProvider.get());
    }
}
