/*
 * Builds the compliance object graph as Dagger providers from the caller's listeners, a settings
 * repository, an optional consent listener and an AppComponent. The constructor creates the
 * providers in dependency order, so each one exists before any factory that receives it. Most
 * providers are wrapped in DoubleCheck, so each shared service is made on its first get() and then
 * reused by every factory holding that provider. createRenderer and createPreferenceCollector take
 * those cached services and add the application Context, which they read by casting the
 * AppComponent to FelisComponentImpl.
 */
package app.compliance.di;

import android.content.Context;

import com.a11.compliance.api.data.SubjectDataSource;
import com.a11.compliance.api.service.networking.NetworkingService;
import com.evvavex.core.ComplianceSettingsRepository;
import com.a11.compliance.core.analytics.Analytics;
import com.a11.compliance.core.analytics.AnalyticsFactory;
import com.app.compliance.core.collector.PreferenceCollectorController;
import com.app.compliance.core.collector.PreferenceCollectorListener;
import com.app.compliance.core.collector.PreferenceSettingsListener;
import com.evvavex.core.data.advertisingid.AdvertisingIdRetrieverFactory;
import com.evvavex.core.data.advertisingid.AdvertisingIdDataSourceFactory;
import com.evvavex.core.data.advertisingid.AdvertisingIdInfoManager;
import com.evvavex.core.data.advertisingid.AdvertisingIdInfoManagerFactory;
import com.app.compliance.core.data.internal.persistence.JsonParser2;
import com.app.compliance.core.data.internal.persistence.PersistenceDataController;
import com.app.compliance.core.data.internal.persistence.PersistenceDataControllerFactory;
import com.app.compliance.core.data.internal.persistence.PersistenceDataControllerImpl;
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider;
import com.a11.compliance.core.networking.NetworkingServiceImpl;
import com.evvavex.core.networking.connectivity.ConnectivityObserver;
import com.a11.compliance.core.renderer.ComplianceRendererController;
import com.a11.compliance.core.renderer.RendererController;
import com.a11.compliance.core.renderer.RendererFactory;
import com.a11.compliance.core.renderer.WebViewManager;
import com.a11.compliance.core.renderer.WebViewManagerImpl;
import com.a11.compliance.core.state.StateListener;
import com.app.compliance.core.state.updater.ComplianceStateUpdater;
import com.app.compliance.core.state.updater.ComplianceWebAppUpdater;
import com.app.compliance.core.state.updater.GlobalVendorListUpdater;
import com.app.compliance.core.state.updater.StateUpdater;
import com.app.compliance.core.state.updater.StateHolderFactory;
import com.ixtenix.felis.core.networking.ExternalNetworkingService;
import com.squareup.moshi.Moshi;

import java.io.File;
import java.util.Objects;

import bindings.BindsArguments;
import compliance2.ComplianceCheckerFactory;
import checker.ComplianceCheckerFactoryFactory;
import app.di.AppComponent;
import app.di.FelisComponentImpl;
import app.setup.ConsentListener;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;
import consent.evaluator.EvaluatorFactory;
import evaluator.Evaluators;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import app.compliance3.ComplianceFactory;
import app.compliance3.ComplianceModuleStore;
import subject.SubjectDataSourceFactory;
import compliance.userdata.ComplianceUserData;
import compliance.userdata.SharedPreferencesComplianceUserData;
import userdata.SharedPreferencesComplianceUserDataFactory;

/**
 * Several bindings are kept twice: once as the raw factory and once as the DoubleCheck-wrapped
 * provider built from it. Wherever this class uses one of the pair, it uses the wrapped one, so
 * only that form yields a shared instance.
 */
public final class ComplianceComponent implements ComplianceSingletons {
    /**
     * Kept so the create methods can reach the application Context, which they read by casting
     * this to FelisComponentImpl.
     */
    public final AppComponent appComponent;
    public final ComplianceSettingsRepository settingsRepository;
    public final StateListener stateConfig;
    public Provider<Moshi> moshi;
    public Provider<JsonParser2> persistenceController;
    public Provider<Context> context;
    public Provider<CoroutineDispatcher> dispatcher;
    public Provider<CoroutineScope> coroutineScope;
    public Provider<CoroutineDispatcher> defaultDispatcher;
    public Provider<SharedPreferencesDataProvider> sharedPreferencesDataProvider;
    public Provider<File> storageDir;
    public Provider<WebViewManagerImpl> webViewManagerImpl;
    public Provider<WebViewManager> renderer;
    public Provider<ConnectivityObserver> connectivityObserver;
    public Provider<CoroutineDispatcher> mainDispatcher;
    public Provider<ComplianceSettingsRepository> settingsRepositoryProvider;
    public Provider<AdvertisingIdRetrieverFactory> advertisingIdDataSource;

    public Provider<AdvertisingIdInfoManager> advertisingIdInfoManager;
    public Provider<ConsentListener> optionalAnalyticsConfig;
    public Provider<Analytics> analytics;
    public Provider<ComplianceModuleStore> complianceModuleStoreProvider;
    /**
     * Kept as plain values for createPreferenceCollector, which passes them in directly. The
     * provider-built collector gets the same objects through collectorConfigProvider and
     * collectorSettingsProvider.
     */
    public final PreferenceCollectorListener collectorConfig;
    public final PreferenceSettingsListener collectorSettings;
    public Provider<PreferenceCollectorListener> collectorConfigProvider;
    public Provider<PreferenceSettingsListener> collectorSettingsProvider;
    public Provider<PreferenceCollectorController> preferenceCollectorController;
    public Provider<ComplianceStateUpdater> complianceStateUpdater;
    public Provider<StateUpdater> complianceStateUpdaterProvider;
    public Provider<NetworkingService> networkingService;

    public Provider<GlobalVendorListUpdater> globalVendorListUpdater;
    public Provider<StateUpdater> globalVendorListUpdaterProvider;
    public Provider<ComplianceWebAppUpdater> complianceWebAppUpdater;
    public Provider<StateUpdater> complianceWebAppUpdaterProvider;

    /**
     * This is the cached form of the factory also held in persistenceDataControllerImpl. Every
     * factory below takes persistenceStore, so they all share one PersistenceDataController.
     */
    public Provider<PersistenceDataController> persistenceStore;

    public Provider<SubjectDataSource> complianceDataSource;

    public Provider<ExternalNetworkingService> externalNetworkingService;
    public Provider<NetworkingServiceImpl> networkingServiceImpl;
    /**
     * consentRepositoryImpl holds the unwrapped checker factory. consentRepository is the cached
     * form that is passed to SubjectDataSourceFactory.
     */
    public Provider<ComplianceCheckerFactory> consentRepositoryImpl;
    public Provider<ComplianceCheckerFactory> consentRepository;
    public Provider<ComplianceUserData> complianceUserDataProvider;
    public Provider<SharedPreferencesComplianceUserData> sharedPreferencesComplianceUserData;
    public Provider<privacy.SubjectDataSource> consentSource;
    public Provider<PersistenceDataControllerImpl> persistenceDataControllerImpl;


    /**
     * settingsRepositoryParameter, collectorConfigParameter and collectorSettingsParameter go
     * through InstanceFactory.create, which throws on null, so they must be non-null.
     * optionalAnalyticsConfigParameter is the one argument that is checked for null and allowed to
     * be null.
     */
    public ComplianceComponent(AppComponent appComponentParameter,
                               StateListener stateListenerParameter,
                               PreferenceCollectorListener collectorConfigParameter,
                               PreferenceSettingsListener collectorSettingsParameter,
                               ComplianceSettingsRepository settingsRepositoryParameter,
                               ConsentListener optionalAnalyticsConfigParameter,
                               BindsArguments bindsArguments) {

        this.appComponent = appComponentParameter;
        this.collectorConfig = collectorConfigParameter;
        this.collectorSettings = collectorSettingsParameter;
        this.settingsRepository = settingsRepositoryParameter;
        this.stateConfig = stateListenerParameter;

        // Scoped bindings are wrapped in a DoubleCheck unless they already are one.
        Provider moshiFactory = MoshiProviderFactory.InstanceHolder.instance;
        // With the wrap, the first moshi.get() runs the shared factory, and every later call,
        // including those made through JsonPersistenceFactory, returns that same Moshi. Without
        // the wrap, nothing here would cache it.
        if (!(moshiFactory instanceof DoubleCheck)) {
            moshiFactory = DoubleCheck.provider(moshiFactory);
        }
        this.moshi = moshiFactory;

        // This takes moshiFactory after the wrap above. The order matters: if the unwrapped
        // provider were passed, the parser would not share the cached Moshi.
        Provider jsonParserFactory = new JsonPersistenceFactory(moshiFactory);
        this.persistenceController = !(jsonParserFactory instanceof DoubleCheck) ? DoubleCheck.provider(jsonParserFactory) : jsonParserFactory;
        // ContextProvider is left unwrapped, so every get() on it repeats the lookup in the
        // AppComponent.
        this.context = new ContextProvider(appComponentParameter);

        Provider dispatcherFactory = MainDispatcherFactory2.InstanceHolder.instance;
        if (!(dispatcherFactory instanceof DoubleCheck)) {
            dispatcherFactory = DoubleCheck.provider(dispatcherFactory);
        }
        this.dispatcher = dispatcherFactory;

        // Built from this.dispatcher, which must already hold the cached dispatcher provider, so
        // the scope and any code using it share that dispatcher.
        Provider coroutineScopeFactory = new CoroutineScopeFactory(this.dispatcher);
        this.coroutineScope = !(coroutineScopeFactory instanceof DoubleCheck) ? DoubleCheck.provider(coroutineScopeFactory) : coroutineScopeFactory;

        Provider ioDispatcherFactory = LimitedIoDispatcherFactory.InstanceHolder.instance;
        this.defaultDispatcher = ioDispatcherFactory instanceof DoubleCheck ? ioDispatcherFactory : DoubleCheck.provider(ioDispatcherFactory);

        // Any get() that this factory makes on its inputs goes through their DoubleCheck caches.
        // For example, persistenceController builds its Moshi at most once, even though several
        // factories hold it.
        Provider sharedPreferencesFactory = new SharedPreferencesDataProviderFactory(this.context,
                com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProviderFactory.InstanceHolder.INSTANCE,
                this.persistenceController,
                this.coroutineScope,
                this.defaultDispatcher
        );
        this.sharedPreferencesDataProvider = !(sharedPreferencesFactory instanceof DoubleCheck) ? DoubleCheck.provider(sharedPreferencesFactory) : sharedPreferencesFactory;

        Provider storageDirFactory = new ComplianceDirFactory(this.context);
        if (!(storageDirFactory instanceof DoubleCheck)) {
            storageDirFactory = DoubleCheck.provider(storageDirFactory);
        }
        this.storageDir = storageDirFactory;

        // Receives storageDir after its wrap. The renderer and the web app updater therefore
        // resolve the same directory File.
        Provider rendererFactory = new RendererFactory(
                this.dispatcher,
                storageDir
        );
        // webViewManagerImpl keeps the unwrapped RendererFactory, so calling get() on it skips the
        // cache that renderer adds.
        this.webViewManagerImpl = rendererFactory;
        this.renderer = !(rendererFactory instanceof DoubleCheck) ? DoubleCheck.provider(rendererFactory) : rendererFactory;

        Provider connectivityFactory = new ConnectivityMonitorFactory(this.context,
                this.coroutineScope);
        this.connectivityObserver = !(connectivityFactory instanceof DoubleCheck) ? DoubleCheck.provider(connectivityFactory) : connectivityFactory;


        Provider limitedDispatcherFactory = LimitedDispatcherFactory.InstanceHolder.instance;
        this.mainDispatcher = limitedDispatcherFactory instanceof DoubleCheck ? limitedDispatcherFactory : DoubleCheck.provider(limitedDispatcherFactory);
        // InstanceFactory.create throws on a null repository, so construction fails here rather
        // than later when the value is first requested.
        this.settingsRepositoryProvider = InstanceFactory.create(settingsRepositoryParameter);
        // Not wrapped in DoubleCheck, so it caches nothing at this level. Its only consumer here
        // is AdvertisingIdInfoManagerFactory, whose wrapped result is cached.
        this.advertisingIdDataSource = new AdvertisingIdDataSourceFactory(this.settingsRepositoryProvider);

        Provider advertisingIdInfoManagerFactory = new AdvertisingIdInfoManagerFactory(
                this.context,
                this.advertisingIdDataSource,
                this.coroutineScope,
                this.dispatcher,
                this.mainDispatcher
        );
        this.advertisingIdInfoManager = !(advertisingIdInfoManagerFactory instanceof DoubleCheck) ? DoubleCheck.provider(advertisingIdInfoManagerFactory) : advertisingIdInfoManagerFactory;

        // A null consent listener is bound with createNullable, so the analytics factory receives
        // a provider whose get() returns null instead of construction failing.
        if (optionalAnalyticsConfigParameter == null) {
            this.optionalAnalyticsConfig = InstanceFactory.createNullable(null);
        } else {
            this.optionalAnalyticsConfig = InstanceFactory.create(optionalAnalyticsConfigParameter);
        }

        // Built after optionalAnalyticsConfig is set on both branches above. Wrapping it makes the
        // module store, collector and all three updaters share one Analytics.
        Provider analyticsFactory = new AnalyticsFactory(this.coroutineScope,
                this.dispatcher,
                this.optionalAnalyticsConfig
        );
        if (!(analyticsFactory instanceof DoubleCheck)) {
            analyticsFactory = DoubleCheck.provider(analyticsFactory);
        }
        this.analytics = analyticsFactory;

        // Needs the wrapped analytics provider, so analytics must be assigned before this line for
        // the module store to share it.
        Provider complianceModuleStoreFactory = new ComplianceFactory(this.persistenceController,
                this.analytics,
                this.context,
                this.settingsRepositoryProvider
        );
        this.complianceModuleStoreProvider = complianceModuleStoreFactory instanceof DoubleCheck ? complianceModuleStoreFactory : DoubleCheck.provider(complianceModuleStoreFactory);


        // Receives the cached module store, so persistence works on the same ComplianceModuleStore
        // as any other holder of complianceModuleStoreProvider.
        Provider persistenceDataControllerFactory = new PersistenceDataControllerFactory(
                this.complianceModuleStoreProvider,
                this.sharedPreferencesDataProvider,
                this.persistenceController,
                this.coroutineScope,
                this.defaultDispatcher
        );
        this.persistenceDataControllerImpl = persistenceDataControllerFactory;

        this.persistenceStore = persistenceDataControllerFactory instanceof DoubleCheck ? persistenceDataControllerFactory : DoubleCheck.provider(persistenceDataControllerFactory);

        // Uses persistenceStore, the cached form, so consent checks read through the same
        // PersistenceDataController as the collector and the updaters.
        Provider complianceCheckerFactory = new ComplianceCheckerFactoryFactory(
                this.settingsRepositoryProvider,
                this.advertisingIdInfoManager,
                this.persistenceStore,
                this.sharedPreferencesDataProvider,
                Evaluators.InstanceHolder.INSTANCE
        );
        this.consentRepositoryImpl = complianceCheckerFactory;
        this.consentRepository = !(complianceCheckerFactory instanceof DoubleCheck) ? DoubleCheck.provider(complianceCheckerFactory) : complianceCheckerFactory;

        // This provider is unwrapped, so each get() asks the AppComponent again. The networking
        // service built from it below is cached.
        this.externalNetworkingService = new ExternalNetworkingServiceProvider(appComponentParameter);

        Provider networkingServiceFactory = new com.a11.compliance.core.networking.NetworkingServiceFactory(this.externalNetworkingService);
        this.networkingServiceImpl = networkingServiceFactory;

        this.networkingService = networkingServiceFactory instanceof DoubleCheck ? networkingServiceFactory : DoubleCheck.provider(networkingServiceFactory);

        // Both collector listeners go through InstanceFactory.create, which rejects null, so
        // neither may be null.
        this.collectorConfigProvider = InstanceFactory.create(collectorConfigParameter);

        this.collectorSettingsProvider = InstanceFactory.create(collectorSettingsParameter);

        // Not wrapped in DoubleCheck, so it caches nothing here. ComplianceStateUpdaterFactory
        // receives this raw provider. It shares Evaluators.InstanceHolder.INSTANCE with the
        // checker factory.
        this.preferenceCollectorController =
                new com.app.compliance.core.collector.PreferenceCollectorControllerFactory(this.sharedPreferencesDataProvider,
                        this.analytics,
                        this.persistenceStore,
                        this.collectorConfigProvider,
                        this.collectorSettingsProvider,
                        Evaluators.InstanceHolder.INSTANCE,
                        this.persistenceController,
                        this.settingsRepositoryProvider,
                        this.coroutineScope,
                        this.context
                );

        // The three updater factories share the cached analytics, networkingService,
        // sharedPreferencesDataProvider and persistenceStore, so they all act on the same
        // instances.
        Provider complianceStateUpdaterFactory =
                new com.app.compliance.core.state.updater.ComplianceStateUpdaterFactory(
                        this.analytics,
                        this.persistenceController,
                        this.networkingService,
                        this.sharedPreferencesDataProvider,
                        this.persistenceStore,
                        StateHolderFactory.InstanceHolder.INSTANCE,
                        this.preferenceCollectorController,
                        this.context
                );
        // As with the other pairs, only complianceStateUpdaterProvider holds a single cached
        // updater. It is typed as a StateUpdater provider.
        this.complianceStateUpdater = complianceStateUpdaterFactory;
        this.complianceStateUpdaterProvider = !(complianceStateUpdaterFactory instanceof DoubleCheck) ? DoubleCheck.provider(complianceStateUpdaterFactory) : complianceStateUpdaterFactory;

        Provider globalVendorListUpdaterFactory =
                new com.app.compliance.core.state.updater.GlobalVendorListUpdaterFactory(
                        this.analytics,
                        this.context,
                        this.networkingService,
                        this.sharedPreferencesDataProvider,
                        this.persistenceStore,
                        this.persistenceController,
                        this.defaultDispatcher
                );
        this.globalVendorListUpdater = globalVendorListUpdaterFactory;
        this.globalVendorListUpdaterProvider = !(globalVendorListUpdaterFactory instanceof DoubleCheck) ? DoubleCheck.provider(globalVendorListUpdaterFactory) : globalVendorListUpdaterFactory;

        Provider complianceWebAppUpdaterFactory =
                new com.app.compliance.core.state.updater.ComplianceWebAppUpdaterFactory(
                        this.context,
                        this.analytics,
                        this.persistenceController,
                        this.networkingService,
                        this.sharedPreferencesDataProvider,
                        this.persistenceStore,
                        this.storageDir
                );
        this.complianceWebAppUpdater = complianceWebAppUpdaterFactory;

        this.complianceWebAppUpdaterProvider = !(complianceWebAppUpdaterFactory instanceof DoubleCheck) ? DoubleCheck.provider(complianceWebAppUpdaterFactory) : complianceWebAppUpdaterFactory;

        Provider userDataFactory = new SharedPreferencesComplianceUserDataFactory(
                this.sharedPreferencesDataProvider);
        // This takes the factory before the wrap below reassigns userDataFactory. As a result,
        // sharedPreferencesComplianceUserData keeps the unwrapped form, while
        // complianceUserDataProvider gets the cached one.
        this.sharedPreferencesComplianceUserData = userDataFactory;
        if (!(userDataFactory instanceof DoubleCheck)) {
            userDataFactory = DoubleCheck.provider(userDataFactory);
        }

        this.complianceUserDataProvider = userDataFactory;

        // Comes last because it needs complianceUserDataProvider, persistenceStore and
        // consentRepository, all of which are assigned above.
        Provider subjectDataSourceFactory = new SubjectDataSourceFactory(this.complianceUserDataProvider,
                this.persistenceStore,
                this.consentRepository);
        this.consentSource = subjectDataSourceFactory;

        this.complianceDataSource = !(subjectDataSourceFactory instanceof DoubleCheck) ? DoubleCheck.provider(subjectDataSourceFactory) : subjectDataSourceFactory;
    }

    /**
     * Each call constructs a new ComplianceRendererController. Its dependencies come from cached
     * providers, so two renderers share one web view manager, connectivity observer and
     * preferences provider.
     */
    public RendererController createRenderer() {
        // appComponent must be a FelisComponentImpl, or the cast throws ClassCastException. A null
        // context throws NullPointerException with the given message.
        return new ComplianceRendererController(this.persistenceController.get(),
                this.sharedPreferencesDataProvider.get(),
                this.renderer.get(),
                this.connectivityObserver.get(),
                Objects.requireNonNull(((FelisComponentImpl) appComponent).context, "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Builds the collector directly instead of through preferenceCollectorController. It passes
     * the stored listeners and settingsRepository as plain values and a new EvaluatorFactory,
     * whereas the provider path uses Evaluators.InstanceHolder.INSTANCE. Each call returns a new
     * collector over the shared cached services.
     */
    public final PreferenceCollectorController createPreferenceCollector() {
        return new PreferenceCollectorController(this.sharedPreferencesDataProvider.get(),
                this.analytics.get(),
                this.persistenceStore.get(),
                collectorConfig,
                collectorSettings,
                new EvaluatorFactory(),
                this.persistenceController.get(),
                this.settingsRepository,
                this.coroutineScope.get(),
                Objects.requireNonNull(((FelisComponentImpl) appComponent).context, "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * A raw Provider that reads the Context from the AppComponent on every get(); nothing is
     * cached here.
     */
    public static final class ContextProvider implements Provider {
        public final AppComponent appComponent;

        public ContextProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Object get() {
            // The cast means this only works with FelisComponentImpl; any other AppComponent makes
            // get() throw ClassCastException.
            Context context = ((FelisComponentImpl) appComponent).context;
            // A missing Context becomes a NullPointerException here, instead of null being handed
            // to the factories that need a Context.
            Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
            return context;
        }
    }

    /**
     * Connects the AppComponent's externalNetworkingServiceProvider to this graph. Each get()
     * delegates to it, so any caching is decided by that provider.
     */
    public static final class ExternalNetworkingServiceProvider implements Provider {
        public final AppComponent appComponent;

        public ExternalNetworkingServiceProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Object get() {
            ExternalNetworkingService service = ((FelisComponentImpl) appComponent).externalNetworkingServiceProvider.get();
            // A null from the delegate fails here, with the same message as the other component
            // lookups.
            Objects.requireNonNull(service, "Cannot return null from a non-@Nullable component method");
            return service;
        }
    }
}
