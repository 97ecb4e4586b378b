/*
 * Builds the object graph for the ad inventory and hands parts of it to an O7AdsNavidad instance.
 * The constructor creates a chain of providers. It starts with core services (persistence,
 * compliance, networking, coroutines, analytics), goes through adapter factories and per-unit
 * result storages, and ends with a selection controller, display strategy, strategy listener,
 * shower and combined unit for each of 15 ad unit kinds. Almost every provider is wrapped in
 * DoubleCheck, so this component hands out one cached object per wrapped binding, and a unit's
 * storage is shared by its own pieces and by the storage registry behind the selection service.
 * setup then injects the units as lazy handles and the shared services as eagerly fetched
 * instances, and the getters expose single services from the same caches.
 */
package ad.factories;

import android.content.Context;

import adlisteners.AdsSettings;
import evvivan.AdUnitResultStorage;
import evvivan.AdUnitResultStorageImpl;
import evvivan.AdUnitResultStorageImpl_Factory;
import ads.banner.layout.AdjustableBannerAppContainerFactory;
import ads.banner.layout.BannerAppContainerFactory;
import ads.display.ActivityAdShower;
import ads.display.DisplayStrategyProvider;
import ads.display.StrategyListener;
import app.ads7.ShowableAd;
import ads.mediation.AdapterProvider;
import ads.mediation.DefaultAdapterProvider;
import ads.mediation.DefaultAdapterProviderFactory;
import app.HelperUtils;
import app.ads.selection.AdapterFilterFactory;
import app.ads.selection.AdAdapterFactory;
import app.ads.selection.AdSelectorFactory;
import app.ads.selection.RtbStorageRegistry;
import app.ads.selection.AdComponentFactory;
import app.ads.selection.AdSelectorProcessorFactory;
import app.ads.selection.AdProviderFactory;
import app.alipay.pay.ActivityArgs;
import ads.strategy.DisplayController;
import ads.selection.AdEventReportingController;
import bannerstorage.BannerAdUnitResultStorageFactory;
import bidding.ExternalBiddingAdAdapterFactory_Factory;
import com.ixtenix.compliance.api.Compliance;
import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.felis.core.analytics.AnalyticsTracker;
import com.ixtenix.felis.core.config.Config;
import com.ixtenix.felis.core.info.EnvironmentInfo;
import com.ixtenix.felis.core.info.InstalledAppsProvider;
import com.ixtenix.felis.core.networking.ExternalNetworkingService;
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver;
import com.ixtenix.felis.core.performance.PerformanceTracker;
import com.ixtenix.inventory.navidad.AdDisplayable;
import com.ixtenix.inventory.navidad.AdLifecycle;
import com.ixtenix.inventory.navidad.AdLoadable;
import com.ixtenix.inventory.navidad.AdType;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.BannerAdType;
import com.ixtenix.inventory.navidad.InterstitialAdType;
import com.ixtenix.inventory.navidad.NativeAdType;
import com.ixtenix.inventory.navidad.O7AdsNavidad;
import com.ixtenix.inventory.navidad.RewardedAdType;
import com.ixtenix.inventory.navidad.adapters.bidding.ExternalBiddingAdAdapterFactory;
import com.ixtenix.inventory.navidad.adapters.external.ExternalAdAdapterFactory;
import com.ixtenix.inventory.navidad.adapters.external.ExternalAdAdapterFactory_Factory;
import com.ixtenix.inventory.navidad.adapters.offline.OfflineAdAdapterFactory;
import com.ixtenix.inventory.navidad.adapters.offline.OfflineAdAdapterFactory_Factory;
import com.ixtenix.inventory.navidad.adapters.rtb.RtbAdAdapterFactory;
import com.ixtenix.inventory.navidad.adapters.rtb.RtbAdAdapterFactory_Factory;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbNotificationHandler;
import com.ixtenix.inventory.navidad.ads.dreambubble.DreamBubbleContainerFactory;
import com.ixtenix.inventory.navidad.core.common.CoroutinesTaskExecutor;
import com.ixtenix.inventory.navidad.core.common.CoroutinesTaskExecutorFactory;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.common.running.DisplayTaskRunnerFactory;
import com.ixtenix.inventory.navidad.core.common.running.SelectionTaskRunnerFactory;
import com.ixtenix.inventory.navidad.core.selection.SelectorsProvider;
import com.ixtenix.inventory.navidad.core.selection.AdSelectionServiceImpl;
import com.ixtenix.inventory.navidad.core.selection.AdSelectionServiceImplFactory;
import com.ixtenix.inventory.navidad.core.selection.SelectionController;
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver;
import com.ixtenix.inventory.navidad.o7.services.AdEventTracker;
import com.ixtenix.inventory.navidad.o7.services.EventListener;
import com.ixtenix.inventory.navidad.o7.services.AnalyticsTrackerFactory;
import com.ixtenix.inventory.navidad.o7.services.AdRepository;
import com.ixtenix.inventory.navidad.o7.services.ServiceFactory;
import com.ixtenix.inventory.navidad.o7.services.EnvironmentProvider;
import com.ixtenix.inventory.navidad.o7.services.InfoServiceFactory;
import com.ixtenix.inventory.navidad.o7.services.LegislationService;
import com.ixtenix.inventory.navidad.o7.services.ComplianceGateFactory;
import com.ixtenix.inventory.navidad.o7.services.ComplianceGateway;
import com.ixtenix.inventory.navidad.o7.services.NetworkUpdateService;
import com.ixtenix.inventory.navidad.o7.services.NetworkUpdateServiceFactory;
import com.ixtenix.inventory.navidad.o7.services.NetworkingService;
import com.ixtenix.inventory.navidad.o7.services.NetworkingServiceFactory;
import com.ixtenix.inventory.navidad.o7.services.NetworkingServiceImpl;
import com.ixtenix.inventory.navidad.o7.services.PersistenceService;
import com.ixtenix.inventory.navidad.o7.services.RealtimeEventsService;
import com.ixtenix.inventory.navidad.o7.services.RealtimeEventsServiceFactory;
import app.ads.json.AdEventJsonBuilder;
import app.ads.mrec.MrecAdPresenterFactory;
import ads.selection2.AdEventReporter;
import mrecstorage.MrecAdUnitResultStorageFactory;
import providers.AdServiceProvider;

import java.beans.PropertyChangeSupport;
import java.util.Objects;
import java.util.Set;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;
import dagger.internal.SetFactory;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Every field is public and is assigned only in the constructor. setup and the getters only read
 * them, so the graph is fixed once construction returns, and any change to wiring belongs in the
 * constructor.
 */
public final class NavidadComponent2 implements NavidadComponent {
    /**
     * The constructor arguments are kept as given. context and settings are also wrapped as
     * providers so factories can take them. setup copies context, propertyChangeSupport and
     * settings straight into the navidad object, and module serves the module-backed providers and
     * the non-null checks.
     */
    public final Context context;
    public final HelperUtils module;
    public final PropertyChangeSupport propertyChangeSupport;
    public final AdsSettings settings;
    public Provider<PersistenceService> persistenceServiceProvider;
    public Provider<Compliance> complianceProvider;
    /**
     * Several bindings come in pairs: a raw factory field such as this one, and a partner field
     * that holds the DoubleCheck wrapper. Calling get() on the raw field bypasses the cache and
     * can yield an object other than the shared one, so every consumer in this class is given the
     * wrapped partner.
     */
    public Provider<ComplianceGateway> legislationServiceImplProvider;
    public Provider<LegislationService> legislationServiceProvider;
    public Provider<AnalyticsTracker> analyticsTrackerProvider;
    public Provider<ExternalNetworkingService> externalNetworkingServiceProvider;
    public Provider<NetworkingServiceImpl> networkingServiceImplProvider;
    public Provider<NetworkingService> networkingServiceProvider;
    public Provider<ConnectivityObserver> connectivityObserverProvider;
    public Provider<EnvironmentInfo> deviceInfoProvider;
    public Provider<CoroutineDispatcher> dispatcherProvider;
    public Provider<kotlinx.coroutines.CoroutineScope> coroutineScopeProvider;
    public Provider<RealtimeEventsService> realtimeEventsServiceProvider;
    public Provider<AdEventTracker> adEventTrackerImplProvider;
    public Provider<EventListener> adEventTrackerProvider;
    public Provider<AdRepository> adProviderServiceProvider;
    public Provider<InstalledAppsProvider> installedAppsProvider;
    public Provider<AdsSettings> settingsProvider;
    public Provider<EnvironmentProvider> infoServiceProvider;
    public Provider<CoroutinesTaskExecutor> coroutinesTaskExecutorProvider;
    public Provider<TaskExecutorService> taskExecutorServiceProvider;
    public Provider<AppServices> appServicesProvider;
    public Provider<PerformanceTracker> performanceTrackerProvider;
    public Provider<AdapterFilterFactory> adAdapterDependenciesProvider;
    public Provider<OfflineAdAdapterFactory> offlineAdAdapterFactoryProvider;
    public Provider<AdAdapterFactory> offlineAdapterProvider;
    public Provider<Context> contextProvider;
    public Provider<NetworkUpdateService> networkUpdateServiceProvider;
    public Provider<LifecycleObserver> lifecycleObserverProvider;
    /**
     * Holds the unwrapped BannerAdUnitResultStorageFactory. Each banner-style storage field is its
     * own DoubleCheck wrapper around this one factory, reached through raw Provider casts, so each
     * of those fields caches its own first result.
     */
    public Provider<AdEventReportingController> bannerAdUnitResultStorageFactory;
    public Provider<AdUnitResultStorage> defaultBannerStorageProvider;
    /**
     * Raw factory behind the default interstitial storage and every storage field that is neither
     * banner-style nor mrec. Each such field wraps it separately, so the fields never share a
     * cache with each other.
     */
    public Provider<AdUnitResultStorageImpl> adUnitResultStorageFactory;
    public Provider<AdUnitResultStorage> defaultInterstitialStorageProvider;
    public Provider<AdUnitResultStorage> rewardedStorageProvider;
    public Provider<AdUnitResultStorage> nativeStorageProvider;
    public Provider<AdUnitResultStorage> splashStorageProvider;
    public Provider<AdUnitResultStorage> hotSplashStorageProvider;
    public Provider<AdUnitResultStorage> autoNewsStorageProvider;
    public Provider<AdUnitResultStorage> talbeVioStorageProvider;
    public Provider<AdUnitResultStorage> dreamBubbleStorageProvider;
    public Provider<AdUnitResultStorage> gameWallGridStorageProvider;
    /**
     * adAdapterFactoriesProvider yields the contributed collection of adapter factories.
     * adAdapterFactorySetProvider is the SetFactory that merges that collection with the offline
     * adapter factory.
     */
    public Provider<Set<AdAdapterFactory>> adAdapterFactoriesProvider;
    public Provider<Set<AdAdapterFactory>> adAdapterFactorySetProvider;
    public Provider<ExternalAdAdapterFactory> externalAdAdapterFactoryProvider;
    public Provider<AdAdapterFactory> externalAdapterProvider;
    public Provider<ExternalBiddingAdAdapterFactory> externalBiddingAdAdapterFactoryProvider;
    public Provider<AdAdapterFactory> biddingAdapterProvider;
    public Provider<RtbAdAdapterFactory> rtbAdAdapterFactoryProvider;
    public Provider<AdAdapterFactory> rtbAdapterProvider;
    public Provider<DefaultAdapterProvider> defaultAdapterProviderProvider;
    public Provider<AdapterProvider> adapterProviderProvider;
    public Provider<AdUnitResultStorage> additionalBannerStorageProvider1;
    public Provider<AdUnitResultStorage> additionalBannerStorageProvider2;
    public Provider<AdUnitResultStorage> additionalBannerStorageProvider3;
    public Provider<AdUnitResultStorage> additionalBannerStorageProvider4;
    public Provider<AdUnitResultStorage> additionalStorageProvider1;
    public Provider<AdUnitResultStorage> additionalStorageProvider2;
    public Provider<AdUnitResultStorage> additionalStorageProvider3;
    /**
     * Holds the raw MrecAdUnitResultStorageFactory. It is wrapped twice, once as
     * additionalMrecStorageProvider and once as ttftvMrecStorageProvider, which gives two
     * independent caches.
     */
    public Provider<AdEventReporter> mrecAdUnitResultStorageFactory;
    public Provider<AdUnitResultStorage> additionalMrecStorageProvider;
    public Provider<AdUnitResultStorage> additionalStorageProvider4;
    public Provider<AdUnitResultStorage> additionalStorageProvider5;
    public Provider<AdUnitResultStorage> additionalStorageProvider6;
    public Provider<AdUnitResultStorage> additionalStorageProvider7;
    public Provider<AdUnitResultStorage> additionalStorageProvider8;
    public Provider<AdUnitResultStorage> additionalStorageProvider9;
    public Provider<AdUnitResultStorage> additionalBannerStorageProvider5;
    public Provider<AdUnitResultStorage> additionalStorageProvider10;
    public Provider<AdUnitResultStorage> additionalStorageProvider11;
    public Provider<AdUnitResultStorage> additionalStorageProvider12;
    public Provider<RtbNotificationHandler> rtbNotificationHandlerProvider;
    public Provider<PropertyChangeSupport> propertyChangeSupportProvider;
    /**
     * Holds the AdComponentFactory built from the additional storages, and
     * adStorageRegistryProvider holds the AdProviderFactory registry. Both are read only by the
     * selection service factory.
     */
    public Provider<RtbStorageRegistry> adSelectorsProvider;
    public Provider<AdSelectorFactory> adSelectorProcessorProvider;
    public Provider<AdUnitResultStorage> ttftvBannerStorageProvider;
    public Provider<AdUnitResultStorage> ttftvInlineBannerStorageProvider;
    public Provider<AdUnitResultStorage> adjustableBannerStorageProvider;
    public Provider<AdUnitResultStorage> ttftvInterstitialStorageProvider;
    public Provider<AdUnitResultStorage> ttftvMrecStorageProvider;
    public Provider<AdSelectorProcessorFactory> adStorageRegistryProvider;
    public Provider<AdSelectionServiceImpl> adSelectionServiceImplProvider;
    public Provider<SelectorsProvider> adSelectionServiceProvider;
    /**
     * Each ad unit has five fields in this order: selection controller, display strategy, strategy
     * listener, shower, and the unit that pairs controller with shower. Only the last of the five
     * is handed to navidad by setup.
     */
    public Provider<SelectionController> defaultInterstitialSelectionControllerProvider;
    public Provider<DisplayStrategyProvider> defaultInterstitialDisplayStrategyProvider;
    public Provider<StrategyListener> defaultInterstitialStrategyListenerProvider;
    /**
     * The one display registry passed to the shower factory of all 15 units.
     */
    public Provider<AdEventJsonBuilder> adDisplayRegistryProvider;
    public Provider<ActivityAdShower> defaultInterstitialAdShowerProvider;
    public Provider<InterstitialAdType> defaultInterstitialProvider;
    public Provider<SelectionController> ttftvInterstitialSelectionControllerProvider;
    public Provider<DisplayStrategyProvider> ttftvInterstitialDisplayStrategyProvider;
    public Provider<StrategyListener> ttftvInterstitialStrategyListenerProvider;
    public Provider<ActivityAdShower> ttftvInterstitialAdShowerProvider;
    public Provider<InterstitialAdType> ttftvInterstitialProvider;
    public Provider<SelectionController> defaultBannerSelectionControllerProvider;
    public Provider<DisplayStrategyProvider> defaultBannerDisplayStrategyProvider;
    public Provider<StrategyListener> defaultBannerStrategyListenerProvider;
    public Provider<DisplayController> defaultBannerAdShowerProvider;
    public Provider<AdLifecycle> defaultBannerProvider;
    public Provider<SelectionController> ttftvBannerSelectionControllerProvider;
    public Provider<DisplayStrategyProvider> ttftvBannerDisplayStrategyProvider;
    public Provider<StrategyListener> ttftvBannerStrategyListenerProvider;
    public Provider<DisplayController> ttftvBannerAdShowerProvider;
    public Provider<AdLifecycle> ttftvBannerProvider;
    public Provider<SelectionController> ttftvInlineBannerSelectionControllerProvider;
    public Provider<DisplayStrategyProvider> ttftvInlineBannerDisplayStrategyProvider;
    public Provider<StrategyListener> ttftvInlineBannerStrategyListenerProvider;
    public Provider<DisplayController> ttftvInlineBannerAdShowerProvider;
    public Provider<AdLifecycle> ttftvInlineBannerProvider;
    public Provider<SelectionController> adjustableBannerSelectionControllerProvider;
    public Provider<DisplayStrategyProvider> adjustableBannerDisplayStrategyProvider;
    public Provider<StrategyListener> adjustableBannerStrategyListenerProvider;
    public Provider<DisplayController> adjustableBannerAdShowerProvider;
    public Provider<AdLifecycle> adjustableBannerProvider;
    public Provider<SelectionController> autoNewsSelectionControllerProvider;
    public Provider<DisplayStrategyProvider> autoNewsDisplayStrategyProvider;
    public Provider<StrategyListener> autoNewsStrategyListenerProvider;
    public Provider<ActivityAdShower> autoNewsAdShowerProvider;
    public Provider<AdType.AutoNews> autoNewsProvider;
    public Provider<SelectionController> talbeVioSelectionControllerProvider;
    public Provider<DisplayStrategyProvider> talbeVioDisplayStrategyProvider;
    public Provider<StrategyListener> talbeVioStrategyListenerProvider;
    public Provider<ActivityAdShower> talbeVioAdShowerProvider;
    public Provider<AdType.TalbeVio> talbeVioProvider;
    public Provider<SelectionController> dreamBubbleSelectionControllerProvider;
    public Provider<DisplayStrategyProvider> dreamBubbleDisplayStrategyProvider;
    public Provider<StrategyListener> dreamBubbleStrategyListenerProvider;
    public Provider<addisplay.AdDisplayController> dreamBubbleAdShowerProvider;
    public Provider<BannerAdType> dreamBubbleProvider;
    public Provider<SelectionController> rewardedSelectionControllerProvider;
    public Provider<DisplayStrategyProvider> rewardedDisplayStrategyProvider;
    public Provider<StrategyListener> rewardedStrategyListenerProvider;
    public Provider<ActivityAdShower> rewardedAdShowerProvider;
    public Provider<AdLoadable> rewardedProvider;
    public Provider<SelectionController> ttftvMrecSelectionControllerProvider;
    public Provider<DisplayStrategyProvider> ttftvMrecDisplayStrategyProvider;
    public Provider<StrategyListener> ttftvMrecStrategyListenerProvider;
    public Provider<addisplay.AdDisplayController> ttftvMrecAdShowerProvider;
    public Provider<RewardedAdType> ttftvMrecProvider;
    public Provider<SelectionController> nativeSelectionControllerProvider;
    public Provider<DisplayStrategyProvider> nativeDisplayStrategyProvider;
    public Provider<StrategyListener> nativeStrategyListenerProvider;
    public Provider<nativeads.DisplayController> nativeAdShowerProvider;
    public Provider<NativeAdType> nativeProvider;
    public Provider<SelectionController> splashSelectionControllerProvider;
    public Provider<DisplayStrategyProvider> splashDisplayStrategyProvider;
    public Provider<StrategyListener> splashStrategyListenerProvider;
    public Provider<ShowableAd> splashAdShowerProvider;
    public Provider<AdDisplayable> splashProvider;
    public Provider<SelectionController> hotSplashSelectionControllerProvider;
    public Provider<DisplayStrategyProvider> hotSplashDisplayStrategyProvider;
    public Provider<StrategyListener> hotSplashStrategyListenerProvider;
    public Provider<ShowableAd> hotSplashAdShowerProvider;
    public Provider<AdDisplayable> hotSplashProvider;
    public Provider<SelectionController> gameWallGridSelectionControllerProvider;
    public Provider<DisplayStrategyProvider> gameWallGridDisplayStrategyProvider;
    public Provider<StrategyListener> gameWallGridStrategyListenerProvider;
    public Provider<ActivityAdShower> gameWallGridAdShowerProvider;
    public Provider<AdType.GameWallGrid> gameWallGridProvider;
    /**
     * Source of the external tracker. navidad receives it only as a lazy handle, so it is not
     * built during setup.
     */
    public Provider<AdServiceProvider> externalTrackerProvider;

    /**
     * Wires the providers in dependency order. A field must be assigned before a later factory
     * constructor reads it, because Java leaves an unassigned field null and the factory would
     * capture that null. No provider's get() is called here, so services come into being only when
     * setup, a getter or a lazy handle first asks for them.
     */
    public NavidadComponent2(HelperUtils module, Context context, O7AdsNavidad navidad, PropertyChangeSupport propertyChangeSupport, AdsSettings settings, ActivityArgs activityArgs) {
        this.context = context;
        this.module = module;
        this.propertyChangeSupport = propertyChangeSupport;
        this.settings = settings;
        // Static shared factory. Wrapping it gives this component one cached persistence service:
        // the first get() stores its result, and every later get(), whether from
        // getServiceLocator, setup or a dependent factory, returns that same object.
        Provider factory = DebugAwareServiceProvider.InstanceHolder.provider;
        // The instanceof test keeps an already memoizing provider from being wrapped twice.
        // DoubleCheck.provider caches the first get() result under double-checked locking, so two
        // threads calling get() at once still end up with one instance.
        this.persistenceServiceProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        // Compliance comes from the helper module and feeds the compliance gate. Only the wrapped
        // legislationServiceProvider reaches AppServices and setup, so they share one legislation
        // service.
        ComplianceProvider complianceProvider = new ComplianceProvider(module);
        this.complianceProvider = complianceProvider;
        factory = new ComplianceGateFactory(complianceProvider);
        this.legislationServiceImplProvider = factory;
        this.legislationServiceProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        // Not memoized. Its only reader here is AnalyticsTrackerFactory, whose own result is
        // cached, so the tracker is fetched along that path only when the cached event tracker is
        // first built.
        this.analyticsTrackerProvider = new AnalyticsProvider(module);
        // The module's external networking service is the sole input to NetworkingServiceFactory.
        // The wrapped networkingServiceProvider then serves both the realtime events service and
        // getNetworkingService.
        ExternalNetworkingServiceProvider externalNetworkingServiceProvider = new ExternalNetworkingServiceProvider(module);
        this.externalNetworkingServiceProvider = externalNetworkingServiceProvider;
        factory = new NetworkingServiceFactory(externalNetworkingServiceProvider);
        this.networkingServiceImplProvider = factory;
        this.networkingServiceProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        // Connectivity observer and device info are left unmemoized. Each consumer factory that
        // calls get() receives whatever the module-backed provider returns on that call.
        this.connectivityObserverProvider = new ConnectivityObserverProvider(module);
        this.deviceInfoProvider = new CoreServiceProvider(module);
        // The dispatcher is wrapped before DispatcherProvider is built from it. DispatcherProvider
        // therefore captures the memoized provider and not the raw holder instance; swapping these
        // steps would let each scope read the raw factory directly.
        factory = TaskExecutorFactory.Holder.instance;
        if (!(factory instanceof DoubleCheck)) {
            factory = DoubleCheck.provider(factory);
        }
        this.dispatcherProvider = factory;
        DispatcherProvider coroutineScopeFactory = new DispatcherProvider(factory);
        // The scope provider is not memoized here, so every get() on it reaches
        // DispatcherProvider anew. It is backed by the memoized dispatcher provider, so all
        // scopes are built against one dispatcher instance.
        this.coroutineScopeProvider = coroutineScopeFactory;
        // The realtime events service is built from networking, persistence, connectivity, device
        // info and the scope provider. It receives the local coroutineScopeFactory, which is the
        // same object stored in coroutineScopeProvider. Because the result is memoized, its inputs
        // are read only when the service is first built.
        factory = new RealtimeEventsServiceFactory(this.networkingServiceProvider, this.persistenceServiceProvider,
                this.connectivityObserverProvider, this.deviceInfoProvider, coroutineScopeFactory);
        if (!(factory instanceof DoubleCheck)) {
            factory = DoubleCheck.provider(factory);
        }
        this.realtimeEventsServiceProvider = factory;
        // Combines persistence, the analytics tracker and realtime events into the event tracker.
        // The wrapped adEventTrackerProvider is the one AppServices receives.
        factory = new AnalyticsTrackerFactory(this.persistenceServiceProvider, this.analyticsTrackerProvider, this.realtimeEventsServiceProvider);
        this.adEventTrackerImplProvider = factory;
        this.adEventTrackerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        // Static repository factory wrapped per component. The cached repository goes both to
        // AppServices and to setup as adProviderService.
        factory = ServiceFactory.SingletonHolder.INSTANCE;
        this.adProviderServiceProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        InstalledAppsProviderFactory installedAppsProviderProvider = new InstalledAppsProviderFactory(module);
        this.installedAppsProvider = installedAppsProviderProvider;
        // InstanceFactory.create rejects null with a NullPointerException, so a null settings
        // argument stops construction here, before any later factory exists.
        Factory settingsFactory = InstanceFactory.create(settings);
        this.settingsProvider = settingsFactory;
        // The info service draws on device info, installed apps and the settings instance. The
        // memoized result is what AppServices receives.
        factory = new InfoServiceFactory(this.deviceInfoProvider, installedAppsProviderProvider, settingsFactory);
        this.infoServiceProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        ImmediateDispatcherProvider taskExecutorDispatcherFactory = ImmediateDispatcherProvider.InstanceHolder.instance;
        // The task executor is built from the unmemoized scope provider and the immediate
        // dispatcher holder.
        CoroutinesTaskExecutorFactory coroutinesTaskExecutorFactory = new CoroutinesTaskExecutorFactory(this.coroutineScopeProvider, taskExecutorDispatcherFactory);
        this.coroutinesTaskExecutorProvider = coroutinesTaskExecutorFactory;
        // DoubleCheck is a final class, so the test is false and the else branch wraps the
        // factory. The executor is therefore always memoized and shared by AppServices, the
        // lifecycle observer, every selection controller and every shower.
        if ((Object) coroutinesTaskExecutorFactory instanceof DoubleCheck) {
            factory = coroutinesTaskExecutorFactory;
        } else {
            factory = DoubleCheck.provider(coroutinesTaskExecutorFactory);
        }
        this.taskExecutorServiceProvider = factory;
        // AppServices bundles six already wrapped services: persistence, legislation, event
        // tracker, ad repository, info service and task executor. It is memoized and then passed
        // to nearly every later factory, so all units see the same service bundle, which setup
        // also assigns to navidad.
        factory = new AppServicesFactory(this.persistenceServiceProvider, this.legislationServiceProvider, this.adEventTrackerProvider,
                this.adProviderServiceProvider, (javax.inject.Provider) this.infoServiceProvider, this.taskExecutorServiceProvider);
        if (!(factory instanceof DoubleCheck)) {
            factory = DoubleCheck.provider(factory);
        }
        this.appServicesProvider = factory;
        PerformanceProvider performanceTrackerProvider = new PerformanceProvider(module);
        this.performanceTrackerProvider = performanceTrackerProvider;
        // Built from AppServices, connectivity and the performance tracker. The memoized result is
        // the second argument to all five adapter-side factories: offline, contributed set,
        // external, bidding and RTB.
        factory = new FilterFactoryProvider(this.appServicesProvider, this.connectivityObserverProvider, performanceTrackerProvider);
        if (!(factory instanceof DoubleCheck)) {
            factory = DoubleCheck.provider(factory);
        }
        this.adAdapterDependenciesProvider = factory;
        // The offline adapter factory reaches DefaultAdapterProvider only through the merged
        // factory set. The external, bidding and RTB factories are passed to it individually.
        factory = new OfflineAdAdapterFactory_Factory(this.appServicesProvider, this.adAdapterDependenciesProvider);
        this.offlineAdAdapterFactoryProvider = factory;
        this.offlineAdapterProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        // Same null rule as settings. A null context fails here when InstanceFactory.create runs.
        Factory contextFactory = InstanceFactory.create(context);
        this.contextProvider = contextFactory;
        // The network update service is built from context, persistence, settings and the scope
        // provider. It is memoized, so setup's updateService and getNetworkUpdateService return
        // one object.
        factory = new NetworkUpdateServiceFactory(contextFactory, this.persistenceServiceProvider, this.settingsProvider, this.coroutineScopeProvider);
        this.networkUpdateServiceProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        // The lifecycle observer depends only on the task executor. It is memoized and shared by
        // all three storage factories, every selection controller, every container-based shower
        // and setup.
        factory = new LifecycleObserverFactory(this.taskExecutorServiceProvider);
        if (!(factory instanceof DoubleCheck)) {
            factory = DoubleCheck.provider(factory);
        }
        this.lifecycleObserverProvider = factory;
        // The three storage factories take different inputs. The banner factory takes AppServices,
        // connectivity and lifecycle; the plain factory takes only lifecycle; the mrec factory
        // takes AppServices and lifecycle.
        factory = new BannerAdUnitResultStorageFactory(this.appServicesProvider, this.connectivityObserverProvider, this.lifecycleObserverProvider);
        this.bannerAdUnitResultStorageFactory = factory;
        this.defaultBannerStorageProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdUnitResultStorageImpl_Factory(this.lifecycleObserverProvider);
        this.adUnitResultStorageFactory = factory;
        this.defaultInterstitialStorageProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        // Each line wraps the same raw factory in a fresh DoubleCheck, so the wrappers keep
        // separate caches. rewardedStorageProvider.get() and nativeStorageProvider.get() each call
        // the raw factory once on their own first use. Two units thus get distinct storages
        // whenever the raw factory builds a new object per call.
        this.rewardedStorageProvider = DoubleCheck.provider((Provider) this.adUnitResultStorageFactory);
        this.nativeStorageProvider = DoubleCheck.provider((Provider) this.adUnitResultStorageFactory);
        this.splashStorageProvider = DoubleCheck.provider((Provider) this.adUnitResultStorageFactory);
        this.hotSplashStorageProvider = DoubleCheck.provider((Provider) this.adUnitResultStorageFactory);
        this.autoNewsStorageProvider = DoubleCheck.provider((Provider) this.adUnitResultStorageFactory);
        this.talbeVioStorageProvider = DoubleCheck.provider((Provider) this.adUnitResultStorageFactory);
        this.dreamBubbleStorageProvider = DoubleCheck.provider((Provider) this.adUnitResultStorageFactory);
        this.gameWallGridStorageProvider = DoubleCheck.provider((Provider) this.adUnitResultStorageFactory);
        // Not memoized. Each time the adapter factory set is read, AdapterFactorySetProvider is
        // invoked again.
        this.adAdapterFactoriesProvider = new AdapterFactorySetProvider(this.appServicesProvider, this.adAdapterDependenciesProvider);
        // Adapter factory set: the contributed factories plus the offline adapter factory
        Factory<Set<Object>> emptySetFactory = SetFactory.empty();
        // The sizes match the one addProvider and the one addCollectionProvider below. For
        // example, a contributed collection of 3 factories plus the offline factory gives at most
        // 4 elements, fewer if any are equal. The set is not memoized and is assembled on each
        // get(), but its only reader, DefaultAdapterProviderFactory, is cached.
        SetFactory.Builder<AdAdapterFactory> builder = SetFactory.builder(1, 1);
        builder.addCollectionProvider(this.adAdapterFactoriesProvider);
        builder.addProvider(this.offlineAdapterProvider);
        this.adAdapterFactorySetProvider = builder.build();
        // External, bidding and RTB adapter factories follow the same pattern: a raw field, then a
        // memoized field. Only the memoized field is passed on to DefaultAdapterProviderFactory.
        factory = new ExternalAdAdapterFactory_Factory(this.appServicesProvider, this.adAdapterDependenciesProvider);
        this.externalAdAdapterFactoryProvider = factory;
        this.externalAdapterProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new ExternalBiddingAdAdapterFactory_Factory(this.appServicesProvider, this.adAdapterDependenciesProvider);
        this.externalBiddingAdAdapterFactoryProvider = factory;
        this.biddingAdapterProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new RtbAdAdapterFactory_Factory(this.appServicesProvider, this.adAdapterDependenciesProvider);
        this.rtbAdAdapterFactoryProvider = factory;
        this.rtbAdapterProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        // Collects AppServices, the merged factory set and the three individually passed adapter
        // factories. The wrapped adapterProviderProvider goes to AdComponentFactory and to all 15
        // selection controllers, so every unit resolves adapters through one provider.
        factory = new DefaultAdapterProviderFactory(this.appServicesProvider, this.adAdapterFactorySetProvider, this.externalAdapterProvider,
                this.biddingAdapterProvider, this.rtbAdapterProvider);
        this.defaultAdapterProviderProvider = factory;
        this.adapterProviderProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        // These additional storages exist to be handed to AdComponentFactory and
        // AdProviderFactory. Both receive the same memoized fields, so each storage is one object
        // in both places. The exceptions are additionalStorageProvider8 and
        // additionalStorageProvider9, which go only to AdComponentFactory.
        this.additionalBannerStorageProvider1 = DoubleCheck.provider((Provider) this.bannerAdUnitResultStorageFactory);
        this.additionalBannerStorageProvider2 = DoubleCheck.provider((Provider) this.bannerAdUnitResultStorageFactory);
        this.additionalBannerStorageProvider3 = DoubleCheck.provider((Provider) this.bannerAdUnitResultStorageFactory);
        this.additionalBannerStorageProvider4 = DoubleCheck.provider((Provider) this.bannerAdUnitResultStorageFactory);
        this.additionalStorageProvider1 = DoubleCheck.provider((Provider) this.adUnitResultStorageFactory);
        this.additionalStorageProvider2 = DoubleCheck.provider((Provider) this.adUnitResultStorageFactory);
        this.additionalStorageProvider3 = DoubleCheck.provider((Provider) this.adUnitResultStorageFactory);
        // The mrec storage factory reads AppServices and the lifecycle observer. Its wrapper here
        // is separate from the later ttftvMrecStorageProvider wrapper of the same raw factory.
        factory = new MrecAdUnitResultStorageFactory(this.appServicesProvider, this.lifecycleObserverProvider);
        this.mrecAdUnitResultStorageFactory = factory;
        this.additionalMrecStorageProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        this.additionalStorageProvider4 = DoubleCheck.provider((Provider) this.adUnitResultStorageFactory);
        this.additionalStorageProvider5 = DoubleCheck.provider((Provider) this.adUnitResultStorageFactory);
        this.additionalStorageProvider6 = DoubleCheck.provider((Provider) this.adUnitResultStorageFactory);
        this.additionalStorageProvider7 = DoubleCheck.provider((Provider) this.adUnitResultStorageFactory);
        this.additionalStorageProvider8 = DoubleCheck.provider((Provider) this.adUnitResultStorageFactory);
        this.additionalStorageProvider9 = DoubleCheck.provider((Provider) this.adUnitResultStorageFactory);
        this.additionalBannerStorageProvider5 = DoubleCheck.provider((Provider) this.bannerAdUnitResultStorageFactory);
        this.additionalStorageProvider10 = DoubleCheck.provider((Provider) this.adUnitResultStorageFactory);
        this.additionalStorageProvider11 = DoubleCheck.provider((Provider) this.adUnitResultStorageFactory);
        this.additionalStorageProvider12 = DoubleCheck.provider((Provider) this.adUnitResultStorageFactory);
        // Static RTB notification handler, memoized. The same handler is passed to both
        // AdComponentFactory and AdProviderFactory, so the selectors and the registry see one
        // handler.
        factory = RtbCommunicationProvider.InstanceHolder.instance;
        this.rtbNotificationHandlerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        // The constructor's PropertyChangeSupport as a provider. This exact object reaches
        // AdComponentFactory and every selection controller, and setup also assigns it to navidad
        // directly.
        this.propertyChangeSupportProvider = InstanceFactory.create(propertyChangeSupport);
        // Positional arguments that must match the AdComponentFactory constructor order. The
        // storage providers share one type, so a swap compiles but binds a selector to the wrong
        // storage. These are the same memoized providers that the storage registry receives, so
        // selectors and registry see the same storage objects. This provider is not memoized; its
        // only reader in this class is the memoized selection service.
        this.adSelectorsProvider = new AdComponentFactory(this.additionalBannerStorageProvider1, this.additionalBannerStorageProvider2,
                this.additionalBannerStorageProvider3, this.additionalBannerStorageProvider4, this.additionalStorageProvider1,
                this.additionalStorageProvider2, this.additionalStorageProvider3, this.additionalMrecStorageProvider,
                this.additionalStorageProvider4, this.additionalStorageProvider5, this.additionalStorageProvider6,
                this.additionalStorageProvider7, this.additionalStorageProvider8, this.additionalStorageProvider9,
                this.additionalBannerStorageProvider5, this.additionalStorageProvider10, this.additionalStorageProvider11,
                this.additionalStorageProvider12, this.rtbNotificationHandlerProvider, this.adapterProviderProvider,
                this.propertyChangeSupportProvider);
        // Static holder wrapped per component. This memoized value goes only to the selection
        // service factory.
        factory = AdRequestProvider.InstanceHolder.instance;
        this.adSelectorProcessorProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        // These five storages are created after AdComponentFactory is wired, so only the registry
        // and their own unit blocks receive them, not the selector component.
        this.ttftvBannerStorageProvider = DoubleCheck.provider((Provider) this.bannerAdUnitResultStorageFactory);
        this.ttftvInlineBannerStorageProvider = DoubleCheck.provider((Provider) this.bannerAdUnitResultStorageFactory);
        this.adjustableBannerStorageProvider = DoubleCheck.provider((Provider) this.bannerAdUnitResultStorageFactory);
        this.ttftvInterstitialStorageProvider = DoubleCheck.provider((Provider) this.adUnitResultStorageFactory);
        // Each unit's storage is one cached object registered in AdProviderFactory and also read
        // by that unit's own factories. For example, defaultInterstitialStorageProvider is the
        // fifth registry argument and is read by the selection controller, display strategy and
        // listener in the default interstitial block.
        this.ttftvMrecStorageProvider = DoubleCheck.provider((Provider) this.mrecAdUnitResultStorageFactory);
        // The 32 arguments are positional and must follow the AdProviderFactory constructor
        // order. Many have the same type, so a swap still compiles but registers a storage under
        // the wrong slot. The order here does not follow the field numbering, so check any edit
        // against the factory signature, not the field names. The registry is not memoized, but
        // its only reader in this class is the memoized selection service, so one registry is
        // built per component.
        this.adStorageRegistryProvider = new AdProviderFactory(this.defaultBannerStorageProvider, this.ttftvBannerStorageProvider,
                this.ttftvInlineBannerStorageProvider, this.adjustableBannerStorageProvider, this.defaultInterstitialStorageProvider,
                this.autoNewsStorageProvider, this.talbeVioStorageProvider, this.dreamBubbleStorageProvider,
                this.ttftvInterstitialStorageProvider, this.rewardedStorageProvider, this.nativeStorageProvider,
                this.ttftvMrecStorageProvider, this.splashStorageProvider, this.hotSplashStorageProvider,
                this.additionalBannerStorageProvider1, this.additionalBannerStorageProvider2, this.additionalBannerStorageProvider3,
                this.additionalBannerStorageProvider4, this.additionalStorageProvider1, this.additionalStorageProvider7,
                this.additionalStorageProvider2, this.additionalStorageProvider3, this.additionalStorageProvider4,
                this.additionalMrecStorageProvider, this.additionalStorageProvider5, this.additionalStorageProvider6,
                this.additionalBannerStorageProvider5, this.additionalStorageProvider10, this.additionalStorageProvider11,
                this.gameWallGridStorageProvider, this.additionalStorageProvider12, this.rtbNotificationHandlerProvider);
        // The selection service joins the selector component, the processor and the storage
        // registry. It is memoized and given to all 15 selection controllers, so every unit
        // selects through one service backed by one registry.
        factory = new AdSelectionServiceImplFactory(this.adSelectorsProvider, this.adSelectorProcessorProvider, this.adStorageRegistryProvider);
        this.adSelectionServiceImplProvider = factory;
        this.adSelectionServiceProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;

        // Default interstitial
        SelectionTaskRunnerFactory selectionTaskRunnerFactory = SelectionTaskRunnerFactory.InstanceHolder.INSTANCE;
        // Every unit's selection controller takes these eight arguments in this order: adapter
        // provider, selection service, storage, task executor, AppServices, task runner, property
        // change support, lifecycle observer. Only the storage differs between units, so a wrong
        // storage argument compiles and ties the controller to another unit's storage.
        factory = new DefaultInterstitialSelectorFactory(this.adapterProviderProvider, this.adSelectionServiceProvider,
                this.defaultInterstitialStorageProvider, this.taskExecutorServiceProvider, this.appServicesProvider,
                (javax.inject.Provider) selectionTaskRunnerFactory, this.propertyChangeSupportProvider, this.lifecycleObserverProvider);
        this.defaultInterstitialSelectionControllerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        // The display strategy and the strategy listener each read only this unit's storage.
        // Because that storage is memoized, both share it with the selection controller above.
        factory = new AdStorageProviderA(this.defaultInterstitialStorageProvider);
        this.defaultInterstitialDisplayStrategyProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageProviderH(this.defaultInterstitialStorageProvider);
        this.defaultInterstitialStrategyListenerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        // The display registry comes from a singleton holder. It is memoized once and reused by
        // every shower factory.
        factory = AdEventUtilFactory.SingletonHolder.INSTANCE.getINSTANCE();
        this.adDisplayRegistryProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        // Activity-style shower: it takes strategy, listener, task executor, AppServices and the
        // display registry, but no storage. The storage reaches it only through the strategy and
        // listener built from it.
        factory = new InterstitialAdControllerFactory(this.defaultInterstitialDisplayStrategyProvider, this.defaultInterstitialStrategyListenerProvider,
                this.taskExecutorServiceProvider, this.appServicesProvider, this.adDisplayRegistryProvider);
        this.defaultInterstitialAdShowerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        // The unit pairs the memoized controller with the memoized shower. Repeated get() calls,
        // including through navidad's lazy handle, return one unit holding one controller and one
        // shower.
        factory = new AdSelectorDisplayFactory2(this.defaultInterstitialSelectionControllerProvider, this.defaultInterstitialAdShowerProvider);
        this.defaultInterstitialProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;

        // TTFTV interstitial
        factory = new InterstitialAdSelectorFactory(this.adapterProviderProvider, this.adSelectionServiceProvider,
                this.ttftvInterstitialStorageProvider, this.taskExecutorServiceProvider, this.appServicesProvider,
                (javax.inject.Provider) selectionTaskRunnerFactory, this.propertyChangeSupportProvider, this.lifecycleObserverProvider);
        // The TTFTV interstitial has the same shape as the default one but uses its own storage
        // field. Its controller, strategy and listener are therefore tied to a storage cached
        // apart from the default interstitial's.
        this.ttftvInterstitialSelectionControllerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageProviderB(this.ttftvInterstitialStorageProvider);
        this.ttftvInterstitialDisplayStrategyProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageProviderK(this.ttftvInterstitialStorageProvider);
        this.ttftvInterstitialStrategyListenerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new InterstitialAdUnitFactory(this.ttftvInterstitialDisplayStrategyProvider, this.ttftvInterstitialStrategyListenerProvider,
                this.taskExecutorServiceProvider, this.appServicesProvider, this.adDisplayRegistryProvider);
        this.ttftvInterstitialAdShowerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new DisplayControllerSelectorFactory(this.ttftvInterstitialSelectionControllerProvider, this.ttftvInterstitialAdShowerProvider);
        this.ttftvInterstitialProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;

        // Default banner
        factory = new DefaultBannerSelectorFactory(this.adapterProviderProvider, this.adSelectionServiceProvider,
                this.defaultBannerStorageProvider, this.taskExecutorServiceProvider, this.appServicesProvider,
                (javax.inject.Provider) selectionTaskRunnerFactory, this.propertyChangeSupportProvider, this.lifecycleObserverProvider);
        // Banner-style units differ from activity-style ones in the shower. Its factory takes nine
        // arguments, including the storage directly, a container factory, the display task runner
        // and the lifecycle observer.
        this.defaultBannerSelectionControllerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageProviderC(this.defaultBannerStorageProvider);
        this.defaultBannerDisplayStrategyProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageProviderF(this.defaultBannerStorageProvider);
        this.defaultBannerStrategyListenerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        // Static container factory, shared by the default, TTFTV and TTFTV inline banner showers.
        // The display task runner is shared by all six container-based showers: the four banners,
        // dream bubble and mrec.
        BannerAppContainerFactory bannerAppContainerFactory = BannerAppContainerFactory.InstanceHolder.instance;
        DisplayTaskRunnerFactory displayTaskRunnerFactory = DisplayTaskRunnerFactory.InstanceHolder.INSTANCE;
        factory = new BannerAdFactory(this.defaultBannerDisplayStrategyProvider, this.defaultBannerStrategyListenerProvider,
                this.defaultBannerStorageProvider, this.taskExecutorServiceProvider, bannerAppContainerFactory, this.appServicesProvider,
                this.adDisplayRegistryProvider, (javax.inject.Provider) displayTaskRunnerFactory, this.lifecycleObserverProvider);
        this.defaultBannerAdShowerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new SelectorDisplayFactory(this.defaultBannerSelectionControllerProvider, this.defaultBannerAdShowerProvider);
        this.defaultBannerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;

        // TTFTV banner
        factory = new TtftvBannerAdSelectorFactory(this.adapterProviderProvider, this.adSelectionServiceProvider,
                this.ttftvBannerStorageProvider, this.taskExecutorServiceProvider, this.appServicesProvider,
                (javax.inject.Provider) selectionTaskRunnerFactory, this.propertyChangeSupportProvider, this.lifecycleObserverProvider);
        this.ttftvBannerSelectionControllerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageProviderD(this.ttftvBannerStorageProvider);
        this.ttftvBannerDisplayStrategyProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        // Same wrap decision written with a local variable. Since DoubleCheck is final, the else
        // branch runs and the listener is memoized like the rest.
        AdStorageProviderG ttftvBannerStrategyListenerFactory = new AdStorageProviderG(this.ttftvBannerStorageProvider);
        if ((Object) ttftvBannerStrategyListenerFactory instanceof DoubleCheck) {
            factory = ttftvBannerStrategyListenerFactory;
        } else {
            factory = DoubleCheck.provider(ttftvBannerStrategyListenerFactory);
        }
        this.ttftvBannerStrategyListenerProvider = factory;
        // Nine arguments in the same order as the default banner's shower, with this unit's
        // strategy, listener and storage. The shared banner container factory is the fifth.
        factory = new BannerAdUnitFactory(this.ttftvBannerDisplayStrategyProvider, this.ttftvBannerStrategyListenerProvider,
                this.ttftvBannerStorageProvider, this.taskExecutorServiceProvider, bannerAppContainerFactory, this.appServicesProvider,
                this.adDisplayRegistryProvider, (javax.inject.Provider) displayTaskRunnerFactory, this.lifecycleObserverProvider);
        if (!(factory instanceof DoubleCheck)) {
            factory = DoubleCheck.provider(factory);
        }
        this.ttftvBannerAdShowerProvider = factory;
        factory = new SelectorDisplayFactoryCopy(this.ttftvBannerSelectionControllerProvider, this.ttftvBannerAdShowerProvider);
        this.ttftvBannerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;

        // TTFTV inline banner
        factory = new TtftvInlineBannerAdSelectorFactory(this.adapterProviderProvider, this.adSelectionServiceProvider,
                this.ttftvInlineBannerStorageProvider, this.taskExecutorServiceProvider, this.appServicesProvider,
                (javax.inject.Provider) selectionTaskRunnerFactory, this.propertyChangeSupportProvider, this.lifecycleObserverProvider);
        this.ttftvInlineBannerSelectionControllerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageProviderE(this.ttftvInlineBannerStorageProvider);
        this.ttftvInlineBannerDisplayStrategyProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        // The inline banner reuses the shared banner container and task runner. Only its storage
        // and the strategy and listener built from that storage are its own.
        AdStorageProviderU ttftvInlineBannerStrategyListenerFactory = new AdStorageProviderU(this.ttftvInlineBannerStorageProvider);
        if ((Object) ttftvInlineBannerStrategyListenerFactory instanceof DoubleCheck) {
            factory = ttftvInlineBannerStrategyListenerFactory;
        } else {
            factory = DoubleCheck.provider(ttftvInlineBannerStrategyListenerFactory);
        }
        this.ttftvInlineBannerStrategyListenerProvider = factory;
        factory = new InlineBannerAdUnitFactory(this.ttftvInlineBannerDisplayStrategyProvider, this.ttftvInlineBannerStrategyListenerProvider,
                this.ttftvInlineBannerStorageProvider, this.taskExecutorServiceProvider, bannerAppContainerFactory, this.appServicesProvider,
                this.adDisplayRegistryProvider, (javax.inject.Provider) displayTaskRunnerFactory, this.lifecycleObserverProvider);
        if (!(factory instanceof DoubleCheck)) {
            factory = DoubleCheck.provider(factory);
        }
        this.ttftvInlineBannerAdShowerProvider = factory;
        factory = new SelectorDisplayControllerFactory(this.ttftvInlineBannerSelectionControllerProvider, this.ttftvInlineBannerAdShowerProvider);
        this.ttftvInlineBannerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;

        // Adjustable banner
        factory = new AdjustableBannerSelectorFactory(this.adapterProviderProvider, this.adSelectionServiceProvider,
                this.adjustableBannerStorageProvider, this.taskExecutorServiceProvider, this.appServicesProvider,
                (javax.inject.Provider) selectionTaskRunnerFactory, this.propertyChangeSupportProvider, this.lifecycleObserverProvider);
        this.adjustableBannerSelectionControllerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageProviderI(this.adjustableBannerStorageProvider);
        this.adjustableBannerDisplayStrategyProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        AdStorageProviderW adjustableBannerStrategyListenerFactory = new AdStorageProviderW(this.adjustableBannerStorageProvider);
        if ((Object) adjustableBannerStrategyListenerFactory instanceof DoubleCheck) {
            factory = adjustableBannerStrategyListenerFactory;
        } else {
            factory = DoubleCheck.provider(adjustableBannerStrategyListenerFactory);
        }
        this.adjustableBannerStrategyListenerProvider = factory;
        // The adjustable banner follows the banner shape but passes its own container factory in
        // the fifth slot instead of the shared banner container.
        AdjustableBannerAppContainerFactory adjustableBannerAppContainerFactory = AdjustableBannerAppContainerFactory.InstanceHolder.instance;
        factory = new AdjustableBannerAdFactory(this.adjustableBannerDisplayStrategyProvider, this.adjustableBannerStrategyListenerProvider,
                this.adjustableBannerStorageProvider, this.taskExecutorServiceProvider, adjustableBannerAppContainerFactory, this.appServicesProvider,
                this.adDisplayRegistryProvider, (javax.inject.Provider) displayTaskRunnerFactory, this.lifecycleObserverProvider);
        this.adjustableBannerAdShowerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new SelectorDisplayControllerFactoryB(this.adjustableBannerSelectionControllerProvider, this.adjustableBannerAdShowerProvider);
        this.adjustableBannerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;

        // Auto news
        factory = new AutoNewsSelectorFactory(this.adapterProviderProvider, this.adSelectionServiceProvider,
                this.autoNewsStorageProvider, this.taskExecutorServiceProvider, this.appServicesProvider,
                (javax.inject.Provider) selectionTaskRunnerFactory, this.propertyChangeSupportProvider, this.lifecycleObserverProvider);
        // Auto news uses the activity-style shower, so its storage reaches display only through
        // its strategy and listener.
        this.autoNewsSelectionControllerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageProviderJ(this.autoNewsStorageProvider);
        this.autoNewsDisplayStrategyProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageProviderL(this.autoNewsStorageProvider);
        this.autoNewsStrategyListenerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AutoNewsAdControllerFactory(this.autoNewsDisplayStrategyProvider, this.autoNewsStrategyListenerProvider,
                this.taskExecutorServiceProvider, this.appServicesProvider, this.adDisplayRegistryProvider);
        this.autoNewsAdShowerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AutoNewsAdUnitFactory(this.autoNewsSelectionControllerProvider, this.autoNewsAdShowerProvider);
        this.autoNewsProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;

        // Manual news
        factory = new TalbeVioSelectorFactory(this.adapterProviderProvider, this.adSelectionServiceProvider,
                this.talbeVioStorageProvider, this.taskExecutorServiceProvider, this.appServicesProvider,
                (javax.inject.Provider) selectionTaskRunnerFactory, this.propertyChangeSupportProvider, this.lifecycleObserverProvider);
        // Same activity-style shape, built around talbeVioStorageProvider, which is also
        // registered in the storage registry.
        this.talbeVioSelectionControllerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageProviderV(this.talbeVioStorageProvider);
        this.talbeVioDisplayStrategyProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageProviderM(this.talbeVioStorageProvider);
        this.talbeVioStrategyListenerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new TalbeVioAdControllerFactory(this.talbeVioDisplayStrategyProvider, this.talbeVioStrategyListenerProvider,
                this.taskExecutorServiceProvider, this.appServicesProvider, this.adDisplayRegistryProvider);
        this.talbeVioAdShowerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new TalbeVioAdUnitFactory(this.talbeVioSelectionControllerProvider, this.talbeVioAdShowerProvider);
        this.talbeVioProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;

        // Dream bubble
        factory = new DreamBubbleSelectorFactory(this.adapterProviderProvider, this.adSelectionServiceProvider,
                this.dreamBubbleStorageProvider, this.taskExecutorServiceProvider, this.appServicesProvider,
                (javax.inject.Provider) selectionTaskRunnerFactory, this.propertyChangeSupportProvider, this.lifecycleObserverProvider);
        this.dreamBubbleSelectionControllerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageProviderX(this.dreamBubbleStorageProvider);
        this.dreamBubbleDisplayStrategyProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageProviderN(this.dreamBubbleStorageProvider);
        this.dreamBubbleStrategyListenerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        // Dream bubble uses the container-style shower with its own static container factory, and
        // its unit is typed BannerAdType.
        DreamBubbleContainerFactory dreamBubbleContainerFactory = DreamBubbleContainerFactory.InstanceHolder.INSTANCE;
        factory = new DreamBubbleAdControllerFactory(this.dreamBubbleDisplayStrategyProvider, this.dreamBubbleStrategyListenerProvider,
                this.dreamBubbleStorageProvider, this.taskExecutorServiceProvider, dreamBubbleContainerFactory, this.appServicesProvider,
                this.adDisplayRegistryProvider, (javax.inject.Provider) displayTaskRunnerFactory, this.lifecycleObserverProvider);
        this.dreamBubbleAdShowerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new DreamBubbleAdFactory(this.dreamBubbleSelectionControllerProvider, this.dreamBubbleAdShowerProvider);
        this.dreamBubbleProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;

        // Rewarded
        factory = new RewardedAdControllerFactory(this.adapterProviderProvider, this.adSelectionServiceProvider,
                this.rewardedStorageProvider, this.taskExecutorServiceProvider, this.appServicesProvider,
                (javax.inject.Provider) selectionTaskRunnerFactory, this.propertyChangeSupportProvider, this.lifecycleObserverProvider);
        // Same eight-argument selection controller shape as the other units, bound to
        // rewardedStorageProvider.
        this.rewardedSelectionControllerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageProviderY(this.rewardedStorageProvider);
        this.rewardedDisplayStrategyProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageProviderO(this.rewardedStorageProvider);
        this.rewardedStrategyListenerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new RewardedAdUnitFactory(this.rewardedDisplayStrategyProvider, this.rewardedStrategyListenerProvider,
                this.taskExecutorServiceProvider, this.appServicesProvider, this.adDisplayRegistryProvider);
        // Activity-style shower. Its pairing with the controller below becomes the unit navidad
        // holds as defaultRewarded.
        this.rewardedAdShowerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new SelectionDisplayBinder(this.rewardedSelectionControllerProvider, this.rewardedAdShowerProvider);
        this.rewardedProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;

        // TTFTV mrec
        factory = new ComponentAdUnitFactory(this.adapterProviderProvider, this.adSelectionServiceProvider,
                this.ttftvMrecStorageProvider, this.taskExecutorServiceProvider, this.appServicesProvider,
                (javax.inject.Provider) selectionTaskRunnerFactory, this.propertyChangeSupportProvider, this.lifecycleObserverProvider);
        // The mrec controller uses ttftvMrecStorageProvider, the second wrapper over the mrec
        // storage factory, which keeps a cache separate from additionalMrecStorageProvider.
        this.ttftvMrecSelectionControllerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageProviderZ(this.ttftvMrecStorageProvider);
        this.ttftvMrecDisplayStrategyProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageProviderP(this.ttftvMrecStorageProvider);
        this.ttftvMrecStrategyListenerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        // The mrec shower is container-style, with the mrec presenter holder in the container slot
        // and the shared display task runner.
        MrecAdPresenterFactory mrecContainerFactory = MrecAdPresenterFactory.MrecAdPresenterHolder.instance;
        factory = new MrecAdUnitFactory(this.ttftvMrecDisplayStrategyProvider, this.ttftvMrecStrategyListenerProvider,
                this.ttftvMrecStorageProvider, this.taskExecutorServiceProvider, mrecContainerFactory, this.appServicesProvider,
                this.adDisplayRegistryProvider, (javax.inject.Provider) displayTaskRunnerFactory, this.lifecycleObserverProvider);
        this.ttftvMrecAdShowerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AltSelectorDisplayFactory(this.ttftvMrecSelectionControllerProvider, this.ttftvMrecAdShowerProvider);
        this.ttftvMrecProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;

        // Native
        factory = new NativeAdSelectorFactory(this.adapterProviderProvider, this.adSelectionServiceProvider,
                this.nativeStorageProvider, this.taskExecutorServiceProvider, this.appServicesProvider,
                (javax.inject.Provider) selectionTaskRunnerFactory, this.propertyChangeSupportProvider, this.lifecycleObserverProvider);
        // The native unit's shower is an activity-style factory with five arguments, and its
        // result type is nativeads.DisplayController.
        this.nativeSelectionControllerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageControllerFactory(this.nativeStorageProvider);
        this.nativeDisplayStrategyProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageProviderQ(this.nativeStorageProvider);
        this.nativeStrategyListenerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new NativeAdUnitFactory(this.nativeDisplayStrategyProvider, this.nativeStrategyListenerProvider,
                this.taskExecutorServiceProvider, this.appServicesProvider, this.adDisplayRegistryProvider);
        this.nativeAdShowerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new SelectorDisplayPairFactory(this.nativeSelectionControllerProvider, this.nativeAdShowerProvider);
        this.nativeProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;

        // Splash
        factory = new SplashAdSelectorFactory(this.adapterProviderProvider, this.adSelectionServiceProvider,
                this.splashStorageProvider, this.taskExecutorServiceProvider, this.appServicesProvider,
                (javax.inject.Provider) selectionTaskRunnerFactory, this.propertyChangeSupportProvider, this.lifecycleObserverProvider);
        // Splash and hot splash each get their own storage, controller, strategy, listener and
        // shower. The two units share nothing per unit, only the component-wide services.
        this.splashSelectionControllerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageControllerFactoryAlt(this.splashStorageProvider);
        this.splashDisplayStrategyProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageProviderR(this.splashStorageProvider);
        this.splashStrategyListenerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new SplashAdUnitFactory(this.splashDisplayStrategyProvider, this.splashStrategyListenerProvider,
                this.taskExecutorServiceProvider, this.appServicesProvider, this.adDisplayRegistryProvider);
        this.splashAdShowerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdSelectorDisplayFactory(this.splashSelectionControllerProvider, this.splashAdShowerProvider);
        this.splashProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;

        // Hot splash
        factory = new HotSplashAdSelectorFactory(this.adapterProviderProvider, this.adSelectionServiceProvider,
                this.hotSplashStorageProvider, this.taskExecutorServiceProvider, this.appServicesProvider,
                (javax.inject.Provider) selectionTaskRunnerFactory, this.propertyChangeSupportProvider, this.lifecycleObserverProvider);
        this.hotSplashSelectionControllerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageFactory(this.hotSplashStorageProvider);
        this.hotSplashDisplayStrategyProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageProviderS(this.hotSplashStorageProvider);
        this.hotSplashStrategyListenerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new HotSplashAdControllerFactory(this.hotSplashDisplayStrategyProvider, this.hotSplashStrategyListenerProvider,
                this.taskExecutorServiceProvider, this.appServicesProvider, this.adDisplayRegistryProvider);
        this.hotSplashAdShowerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new SelectionDisplayFactory(this.hotSplashSelectionControllerProvider, this.hotSplashAdShowerProvider);
        this.hotSplashProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;

        // Game wall grid
        factory = new GameWallGridAdSelectorFactory(this.adapterProviderProvider, this.adSelectionServiceProvider,
                this.gameWallGridStorageProvider, this.taskExecutorServiceProvider, this.appServicesProvider,
                (javax.inject.Provider) selectionTaskRunnerFactory, this.propertyChangeSupportProvider, this.lifecycleObserverProvider);
        // Game wall grid uses the activity-style shower and is registered in the storage registry
        // just before additionalStorageProvider12.
        this.gameWallGridSelectionControllerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageBridgeFactory(this.gameWallGridStorageProvider);
        this.gameWallGridDisplayStrategyProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new AdStorageProviderT(this.gameWallGridStorageProvider);
        this.gameWallGridStrategyListenerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new GameWallGridAdControllerFactory(this.gameWallGridDisplayStrategyProvider, this.gameWallGridStrategyListenerProvider,
                this.taskExecutorServiceProvider, this.appServicesProvider, this.adDisplayRegistryProvider);
        this.gameWallGridAdShowerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
        factory = new GameWallGridAdFactory(this.gameWallGridSelectionControllerProvider, this.gameWallGridAdShowerProvider);
        this.gameWallGridProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;

        // Factory from a singleton holder, wrapped so the lazy handle in setup resolves to one
        // tracker per component.
        factory = ServiceLoaderProviderFactory.SingletonHolder.INSTANCE.getINSTANCE();
        this.externalTrackerProvider = !(factory instanceof DoubleCheck) ? DoubleCheck.provider(factory) : factory;
    }

    @Override
    public PersistenceService getServiceLocator() {
        return this.persistenceServiceProvider.get();
    }

    @Override
    public Config getConfig() {
        // Only the module field is checked here. The config comes from the static FelisCore and is
        // fetched again on every call; this component does not cache it.
        Objects.requireNonNull(this.module);
        Config config = FelisCore.getConfig();
        // A null config from FelisCore surfaces as a NullPointerException with this message
        // instead of reaching the caller.
        Objects.requireNonNull(config, "Cannot return null from a non-@Nullable @Provides method");
        return config;
    }

    @Override
    public Context getContext() {
        // Returns the constructor's context as given, the same object wrapped earlier for
        // factories and copied into navidad by setup.
        return this.context;
    }

    @Override
    public void setup(O7AdsNavidad navidad) {
        // Each lazy handle wraps a memoized unit provider. The unit, with its controller and
        // shower, is built on the handle's first get(), and later gets return that cached unit.
        navidad.defaultInterstitial = DoubleCheck.lazy(this.defaultInterstitialProvider);
        navidad.ttftvInterstitial = DoubleCheck.lazy(this.ttftvInterstitialProvider);
        navidad.defaultBanner = DoubleCheck.lazy(this.defaultBannerProvider);
        navidad.ttftvBanner = DoubleCheck.lazy(this.ttftvBannerProvider);
        navidad.ttftvInlineBanner = DoubleCheck.lazy(this.ttftvInlineBannerProvider);
        navidad.adjustableBanner = DoubleCheck.lazy(this.adjustableBannerProvider);
        navidad.defaultAutoNews = DoubleCheck.lazy(this.autoNewsProvider);
        navidad.defaultTalbeVio = DoubleCheck.lazy(this.talbeVioProvider);
        navidad.defaultDreamBubble = DoubleCheck.lazy(this.dreamBubbleProvider);
        navidad.defaultRewarded = DoubleCheck.lazy(this.rewardedProvider);
        navidad.ttftvMrec = DoubleCheck.lazy(this.ttftvMrecProvider);
        navidad.defaultNative = DoubleCheck.lazy(this.nativeProvider);
        navidad.defaultSplash = DoubleCheck.lazy(this.splashProvider);
        navidad.hotSplash = DoubleCheck.lazy(this.hotSplashProvider);
        navidad.defaultGameWallGrid = DoubleCheck.lazy(this.gameWallGridProvider);
        navidad.context = this.context;
        // These gets run during setup. If AppServices or the other services have not been built
        // yet, they are created now, from the same memoized providers the unit factories were
        // given.
        navidad.appServices = this.appServicesProvider.get();
        // Same cached instance that getNetworkUpdateService returns.
        navidad.updateService = this.networkUpdateServiceProvider.get();
        navidad.taskExecutorService = this.taskExecutorServiceProvider.get();
        navidad.persistenceService = this.persistenceServiceProvider.get();
        navidad.propertyChangeSupport = this.propertyChangeSupport;
        navidad.lifecycleObserver = this.lifecycleObserverProvider.get();
        navidad.externalTracker = DoubleCheck.lazy(this.externalTrackerProvider);
        // Same module check as getConfig. The environment info is read from FelisCore, not from
        // this component's device info provider.
        Objects.requireNonNull(this.module);
        navidad.environmentInfo = FelisCore.getEnvironmentInfo();
        navidad.settings = this.settings;
        navidad.adProviderService = this.adProviderServiceProvider.get();
        navidad.legislationService = this.legislationServiceProvider.get();
        int dispatcherState = MainDispatcherModule.initMarker;
        CoroutineDispatcher dispatcher = kotlinx.coroutines.Dispatchers.getDefault();
        kotlinx.coroutines.MainCoroutineDispatcher mainDispatcher = kotlinx.coroutines.Dispatchers.getMain();
        // A null main dispatcher throws here. Every navidad field assigned above stays set, but
        // mainDispatcher is left unassigned.
        Objects.requireNonNull(mainDispatcher, "Cannot return null from a non-@Nullable @Provides method");
        navidad.mainDispatcher = mainDispatcher;
    }

    @Override
    public NetworkUpdateService getNetworkUpdateService() {
        return this.networkUpdateServiceProvider.get();
    }

    @Override
    public NetworkingService getNetworkingService() {
        return this.networkingServiceProvider.get();
    }
}
