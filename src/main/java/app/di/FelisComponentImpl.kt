/*
 * Builds every shared service of the app as a lazily created, memoized provider field, and
 * implements CoreComponent's getters by reading those fields. Nothing is constructed when the
 * component is made. Each DoubleCheck.provider runs its lambda on the first get() under a lock and
 * returns that same object afterwards. Dependencies are fetched inside the lambdas, so the object
 * graph is assembled on demand, in whatever order callers first ask. Cycles in the graph, such as
 * Config and its repository, or environment info and the core preferences, are broken by handing
 * one side a Provider or a dagger Lazy instead of an instance.
 */
package app.di

import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.info.ExtendedEnvironmentInfo
import android.app.Application
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.di2.DefaultDispatcherProvider
import app.di2.MainDispatcherProvider
import app.di2.MoshiProvider
import app.di2.NetworkDispatcherProvider
import app.di2.SingleDispatcherProvider
import app.di2.RetrofitFactory
import app.di2.SystemFeaturesProvider
import app.di2.ExternalAnalyticsTrackersProvider
import com.ixtenix.felis.core.analytics.tracker.external.ExternalAnalyticsTracker
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.info.DeviceInfo
import com.ixtenix.felis.core.audio.VolumeChangeListener
import com.ixtenix.felis.core.countrymanager.CountryManager
import com.ixtenix.felis.core.countrymanager.CountryManagerImpl
import com.ixtenix.felis.core.heartbeat.HeartbeatTrigger
import com.ixtenix.felis.core.info.uid.UidProvider
import com.ixtenix.felis.core.info.uid.provider.UidRequestActivitiesHandler
import com.ixtenix.felis.core.notifications.NotificationHandler
import com.ixtenix.felis.core.notifications.local.LocalNotificationScheduler
import com.ixtenix.felis.core.notifications.local.LocalNotifications
import com.ixtenix.felis.core.time.DeviceTimeImpl
import com.ixtenix.felis.core.time.DeviceTimeRepositoryImpl
import com.ixtenix.felis.core.time.TimeSource
import com.ixtenix.felis.core.notifications.NotificationRepository
import com.ixtenix.felis.core.performance.AppStateMetadataTracker
import com.ixtenix.felis.core.performance.PerformanceTracker
import com.ixtenix.felis.core.performance.PerformanceTrackerImpl
import com.ixtenix.felis.core.session.AppLifecycle
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.core.session.SessionImpl
import com.ixtenix.felis.core.info.DeviceInfoImpl
import com.ixtenix.felis.core.info.systemfeature.SystemFeature
import app.di3.LifecycleProvider
import app.di3.ProcessLifecycleProvider
import com.ixtenix.felis.core.networking.ExternalNetworkingService
import com.ixtenix.felis.core.networking.ExternalNetworkingServiceImpl
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserverImpl
import com.ixtenix.felis.core.networking.util.JsonParser
import com.ixtenix.felis.core.networking.util.MoshiJsonParser
import com.squareup.moshi.Moshi
import dagger.internal.DoubleCheck
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import com.ixtenix.felis.core.networking.interceptor.ServiceDiscoveryInterceptor
import retrofit2.Retrofit
import com.ixtenix.felis.core.networking.RestApi
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import android.content.SharedPreferences
import app.di2.PreferencesProvider
import com.ixtenix.felis.core.analytics.AnalyticsEventSender
import com.ixtenix.felis.core.analytics.AnalyticsImpl
import com.ixtenix.felis.core.analytics.tracker.external.SharedPrefsVideoCounter
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsTracker
import com.ixtenix.felis.core.config.RemoteConfigRepository
import com.ixtenix.felis.core.util.MigrationCallback
import com.ixtenix.felis.core.info.PreferencesUidMigration
import com.ixtenix.felis.core.notifications.NotificationMigrator
import advertising.AdvertisingIdFetcher
import app.di2.ComplianceProvider
import app.di2.ExtensionServiceProvider
import com.ixtenix.felis.core.info.EnvironmentInfoImpl
import com.ixtenix.felis.core.info.EnvironmentInfo
import app.di2.HeartbeatApiProvider
import app.di2.StorageCacheDirProvider
import app.di2.StorageCacheFactory
import app.di2.StorageDispatcherProvider
import app.di2.UidProvidersProvider
import com.ixtenix.felis.core.heartbeat.HeartbeatApi
import com.ixtenix.felis.core.heartbeat.HeartbeatRepository
import com.ixtenix.felis.core.heartbeat.HeartbeatRequest
import com.ixtenix.felis.core.heartbeat.HeartbeatTriggerImpl
import com.ixtenix.felis.core.info.InstalledAppsProvider
import com.ixtenix.felis.core.info.InstalledAppsProviderImpl
import com.ixtenix.felis.core.info.uid.UidRetrieverImpl
import com.ixtenix.felis.core.info.uid.provider.LocalFileUidProvider
import com.ixtenix.felis.core.info.uid.provider.PreferencesUidStorage
import com.ixtenix.felis.core.networking.CommonQueryParamsProviderImpl
import com.ixtenix.felis.core.networking.cache.MemoryCache
import com.ixtenix.felis.core.networking.cache.StorageCache
import com.ixtenix.felis.core.networking.cache.StorageCacheMetadataImpl
import com.ixtenix.felis.core.networking.client.FelisHttpClient
import com.ixtenix.felis.core.networking.client.FelisHttpClientImpl
import com.ixtenix.felis.core.notifications.NotificationRepositoryImpl
import signature.ContextSignatureCalculator
import java.io.File
import app.di2.ConfigApiProvider
import com.ixtenix.felis.aas.FelisAntiAddiction
import com.ixtenix.felis.core.config.ConfigImpl
import com.ixtenix.felis.core.config.RemoteConfigApi
import com.ixtenix.felis.core.config.RemoteConfigCache
import com.ixtenix.felis.core.config.RemoteConfigFetcher
import com.ixtenix.felis.core.config.RemoteConfigInstalledApps
import com.ixtenix.felis.core.config.RemoteConfigPostBody
import com.ixtenix.felis.core.config.RemoteConfigPreferencesImpl
import com.ixtenix.felis.core.config.RemoteConfigQueryParams
import com.ixtenix.felis.core.config.RemoteConfigRepositoryImpl
import com.ixtenix.felis.core.networking.servicediscovery.HostnamePriorityListExecutorFactory
import com.ixtenix.hankislands.mi.R
import mapping.ProvidersMapper

/**
 * The app's component: built once per process by com.ixtenix.felis.core.FelisInitProvider.
 * Each provider field is scoped with DoubleCheck, so its object is made on first use and then
 * shared; the fields are public because the sub-components and start-up code read them directly.
 */
class FelisComponentImpl(
    @JvmField val context: Context,
    @JvmField val application: Application
) : AppComponent() {

    /**
     * Fields initialize top to bottom, yet lambdas name fields declared further down, such as
     * serviceDiscoveryProvider; that works only because no initializer calls get(). A get() during
     * construction could read a field that is still null. The DoubleCheck wrapper also keeps one
     * Moshi for the component, even if the holder's get() made a new one on each call.
     */
    @JvmField
    val moshiProvider: Provider<Moshi> =
        DoubleCheck.provider(Provider { MoshiProvider.InstanceHolder.INSTANCE.get() as Moshi })

    /**
     * The parser receives a dagger Lazy of Moshi, so building the parser does not yet build Moshi.
     * The first get() on that Lazy does, and later calls reuse it.
     */
    @JvmField
    val jsonParserProvider: Provider<JsonParser> =
        DoubleCheck.provider(Provider<JsonParser> { MoshiJsonParser(DoubleCheck.lazy(moshiProvider)) })

    /**
     * The dispatchers come from static holders; scoping them means every consumer in this
     * component shares one dispatcher of each kind.
     */
    @JvmField
    val mainDispatcherProvider: Provider<CoroutineDispatcher> =
        DoubleCheck.provider(Provider { MainDispatcherProvider.InstanceHolder.INSTANCE.get() as CoroutineDispatcher })

    @JvmField
    val defaultDispatcher: Provider<CoroutineDispatcher> =
        DoubleCheck.provider(Provider { DefaultDispatcherProvider.InstanceHolder.INSTANCE.get() as CoroutineDispatcher })

    @JvmField
    val ioDispatcherProvider: Provider<CoroutineDispatcher> =
        DoubleCheck.provider(Provider { NetworkDispatcherProvider.InstanceHolder.INSTANCE.get() as CoroutineDispatcher })

    /** The single-thread pool. */
    @JvmField
    val dispatcherIo: Provider<CoroutineDispatcher> =
        DoubleCheck.provider(Provider { SingleDispatcherProvider.InstanceHolder.INSTANCE.get() as CoroutineDispatcher })

    /**
     * Left unscoped because Dispatchers.Unconfined is already a single object, so each get()
     * returns the same dispatcher anyway.
     */
    @JvmField
    val unconfinedDispatcher: Provider<CoroutineDispatcher> = Provider { Dispatchers.Unconfined }

    /**
     * Each scope gets its own SupervisorJob. A failing child does not cancel its siblings, and
     * cancelling one scope leaves the others untouched.
     */
    @JvmField
    val mainScopeProvider: Provider<CoroutineScope> =
        DoubleCheck.provider(Provider { CoroutineScope(SupervisorJob() + mainDispatcherProvider.get()) })

    /**
     * Built exactly like coroutineScopeProvider below, yet it is a separate object with its own
     * job, so getDefaultScope() and getApplicationScope() hand out different scopes.
     */
    @JvmField
    val defaultScopeProvider: Provider<CoroutineScope> =
        DoubleCheck.provider(Provider { CoroutineScope(SupervisorJob() + defaultDispatcher.get()) })

    @JvmField
    val ioScopeProvider: Provider<CoroutineScope> =
        DoubleCheck.provider(Provider { CoroutineScope(SupervisorJob() + ioDispatcherProvider.get()) })

    @JvmField
    val singleScopeProvider: Provider<CoroutineScope> =
        DoubleCheck.provider(Provider { CoroutineScope(SupervisorJob() + dispatcherIo.get()) })

    /** The application scope; it runs on the default pool. */
    @JvmField
    val coroutineScopeProvider: Provider<CoroutineScope> =
        DoubleCheck.provider(Provider { CoroutineScope(SupervisorJob() + defaultDispatcher.get()) })

    /** The process lifecycle, which the observers that work only while the app is resumed follow. */
    @JvmField
    val applicationStateProvider: Provider<LifecycleProvider> =
        DoubleCheck.provider(Provider<LifecycleProvider> { ProcessLifecycleProvider(application) })

    @JvmField
    val connectivityObserverProvider: Provider<ConnectivityObserver> =
        DoubleCheck.provider(Provider<ConnectivityObserver> {
            // The observer is tied to the process lifecycle, the application scope and the default
            // pool. The first read here also creates any of those that do not exist yet.
            ConnectivityObserverImpl(
                context,
                applicationStateProvider.get(),
                coroutineScopeProvider.get(),
                defaultDispatcher.get()
            )
        })

    /**
     * Unscoped: it returns the constructor's context, which never changes, so there is nothing to
     * cache.
     */
    @JvmField
    val contextProvider: Provider<Context> = Provider { context }

    @JvmField
    val okHttpClientProvider: Provider<OkHttpClient> = DoubleCheck.provider(Provider {
        // This is the component's one OkHttpClient. Retrofit and the external networking service
        // both take it, so all their calls pass the ServiceDiscoveryInterceptor built over
        // serviceDiscoveryProvider.
        OkHttpClient.Builder().addInterceptor(ServiceDiscoveryInterceptor(serviceDiscoveryProvider.get())).build()
    })

    @JvmField
    val externalNetworkingServiceProvider: Provider<ExternalNetworkingService> =
        DoubleCheck.provider(Provider<ExternalNetworkingService> {
            // Requests run on the network pool and go through the shared client.
            ExternalNetworkingServiceImpl(okHttpClientProvider.get(), ioDispatcherProvider.get())
        })

    /** The SystemFeature implementations registered with ServiceLoader, each loaded with the context. */
    @JvmField
    val systemFeaturesProvider: Provider<List<SystemFeature>> =
        DoubleCheck.provider(Provider {
            // The cast to a generic List is unchecked at runtime, so a wrong element type would
            // surface only when an element is used.
            @Suppress("UNCHECKED_CAST")
            SystemFeaturesProvider(contextProvider).get() as List<SystemFeature>
        })

    /** The external analytics trackers registered with ServiceLoader, each loaded with the context. */
    @JvmField
    internal val externalTrackersProvider: Provider<List<ExternalAnalyticsTracker>> =
        DoubleCheck.provider(Provider {
            // Same unchecked cast as above. The field is internal, so only this module reads the
            // trackers directly.
            @Suppress("UNCHECKED_CAST")
            ExternalAnalyticsTrackersProvider(contextProvider).get() as List<ExternalAnalyticsTracker>
        })

    /**
     * DeviceInfoImpl gets the context provider itself and the already loaded feature list, so the
     * first read of device info triggers the ServiceLoader pass once.
     */
    @JvmField
    val deviceInfoProvider: Provider<DeviceInfo> =
        DoubleCheck.provider(Provider<DeviceInfo> { DeviceInfoImpl(contextProvider, systemFeaturesProvider.get()) })

    /**
     * One Session per component; appLifecycleProvider passes the same instance on through
     * sessionProvider.
     */
    @JvmField
    val sessionProvider: Provider<Session> = DoubleCheck.provider(Provider<Session> { SessionImpl() })

    @JvmField
    val performanceProvider: Provider<PerformanceTracker> =
        DoubleCheck.provider(Provider<PerformanceTracker> { PerformanceTrackerImpl() })

    @JvmField
    val appStateTrackerProvider: Provider<AppStateMetadataTracker> =
        DoubleCheck.provider(Provider { AppStateMetadataTracker() })

    /**
     * AppLifecycle receives sessionProvider rather than a Session; because the provider is scoped,
     * it yields the same session that getSession() returns.
     */
    @JvmField
    val appLifecycleProvider: Provider<AppLifecycle> =
        DoubleCheck.provider(Provider { AppLifecycle(sessionProvider) })

    /** What a received local notification needs (LocalNotificationReceiver). */
    @JvmField
    val notificationHandlerProvider: Provider<NotificationHandler> =
        DoubleCheck.provider(Provider {
            // Reading this also builds the analytics implementation, because
            // analyticsProvider.get() runs here eagerly.
            NotificationHandler(context, ProcessLifecycleOwner.get(), analyticsProvider.get())
        })

    /** The user's country: detected from the environment, or chosen in the settings. */
    @JvmField
    val countryManagerProvider: Provider<CountryManager> =
        DoubleCheck.provider(Provider<CountryManager> {
            // Country choices live in the "FelisCountryManager" preferences; renaming that file
            // would drop what is stored.
            CountryManagerImpl(
                environmentInfoProvider.get(),
                context.getSharedPreferences("FelisCountryManager", Context.MODE_PRIVATE),
                ioDispatcherProvider.get()
            )
        })

    /** The local notifications: alarms through the scheduler, the list kept in the repository. */
    @JvmField
    val localNotificationsProvider: Provider<LocalNotifications> =
        DoubleCheck.provider(Provider {
            // The scheduler and the repository share the one JSON parser, and the repository is
            // the same one that getNotificationRepository() returns.
            LocalNotifications(
                LocalNotificationScheduler(context, jsonParserProvider.get()),
                notificationRepositoryProvider.get(),
                jsonParserProvider.get(),
                defaultDispatcher.get()
            )
        })

    /** The app's clock (server offset over the device time), on the single-thread pool. */
    @JvmField
    val timeProvider: Provider<TimeSource> =
        DoubleCheck.provider(Provider<TimeSource> {
            // Building the clock eagerly builds analytics and ConfigImpl, and ConfigImpl needs the
            // config repository, so the first read of timeProvider assembles a large part of the
            // graph. Its repository keeps its data in the "FelisDeviceTime" preferences.
            DeviceTimeImpl(
                DeviceTimeRepositoryImpl(
                    context.getSharedPreferences("FelisDeviceTime", Context.MODE_PRIVATE),
                    dispatcherIo.get()
                ),
                analyticsProvider.get(),
                configProvider.get(),
                singleScopeProvider.get(),
                dispatcherIo.get(),
                context
            )
        })

    /** The media volume and its changes (VolumeTrigger). */
    @JvmField
    val volumeChangeListenerProvider: Provider<VolumeChangeListener> =
        DoubleCheck.provider(Provider {
            // The scope is handed over as a dagger Lazy, so the listener gets the application
            // scope only when it first asks for it.
            VolumeChangeListener(context, mainDispatcherProvider.get(), DoubleCheck.lazy(coroutineScopeProvider))
        })

    /** The pending UID requests to other apps (IntentUidProvider, UidRequestActivity). */
    @JvmField
    val uidRequestActivitiesHandler: Provider<UidRequestActivitiesHandler> =
        DoubleCheck.provider(Provider { UidRequestActivitiesHandler() })

    /** Retrofit over the shared client, with the app's JSON converter (app.di2.RetrofitFactory). */
    @JvmField
    val retrofitProvider: Provider<Retrofit> =
        DoubleCheck.provider(Provider { RetrofitFactory(okHttpClientProvider, moshiProvider).get() })

    /** Plain requests to any address (the connectivity test). */
    @JvmField
    val restApiProvider: Provider<RestApi> =
        DoubleCheck.provider(Provider { retrofitProvider.get().create(RestApi::class.java) })

    /*
     * Bindings whose implementation is not in the build yet (ConfigImpl and AnalyticsImpl wait
     * for their own dependencies). Until they are bound, asking for one throws
     * IllegalStateException naming what is missing.
     */

    @JvmField
    var configProvider: Provider<Config> =
        DoubleCheck.provider(Provider<Config> { ConfigImpl(configRepositoryProvider.get(), mainScopeProvider.get()) })

    /** The app's analytics: [analyticsImplProvider], started by FelisInitProvider. */
    @JvmField
    var analyticsProvider: Provider<AnalyticsTracker> = Provider { analyticsImplProvider.get() }

    /** The stored local notifications, over the core preferences. */
    @JvmField
    var notificationRepositoryProvider: Provider<NotificationRepository> =
        DoubleCheck.provider(Provider<NotificationRepository> {
            // The notification store sits in the core preferences, so its first read also runs
            // that file's migrations. Like the other var bindings, this field can be replaced
            // before first use. Lambdas read the field when they run, so a replacement reaches
            // only objects built afterwards.
            NotificationRepositoryImpl(corePreferencesProvider.get(), jsonParserProvider.get())
        })

    /** The compliance module registered with ServiceLoader, else ComplianceManager (app.di2.ComplianceProvider). */
    @JvmField
    var complianceProvider: Provider<Compliance> =
        DoubleCheck.provider(Provider { ComplianceProvider(contextProvider).get() as Compliance })

    /** The advertising-id fetcher registered with ServiceLoader, or null (app.di2.ExtensionServiceProvider). */
    private val advertisingIdFetcher: AdvertisingIdFetcher? by lazy {
        // Kotlin's lazy runs the ServiceLoader lookup once under a lock and keeps even a null
        // result. The dagger.Lazy given to EnvironmentInfoImpl reads this property, so both share
        // that one result.
        ExtensionServiceProvider(contextProvider).get() as AdvertisingIdFetcher?
    }

    /** The app's, device's and locale's values (EnvironmentInfoImpl). */
    @JvmField
    var environmentInfoProvider: Provider<ExtendedEnvironmentInfo> =
        DoubleCheck.provider(Provider<ExtendedEnvironmentInfo> {
            // The preferences, uid retriever and compliance arrive as dagger Lazy values, each
            // resolved only when EnvironmentInfoImpl first uses it. The core preferences take a
            // provider of this environment info in return, so the deferral keeps building either
            // one from requiring the other to be finished.
            EnvironmentInfoImpl(
                context,
                deviceInfoProvider.get(),
                DoubleCheck.lazy(corePreferencesProvider),
                DoubleCheck.lazy(Provider { uidRetrieverProvider.get() }),
                DoubleCheck.lazy(Provider { complianceProvider.get() }),
                dagger.Lazy<AdvertisingIdFetcher?> { advertisingIdFetcher }
            )
        })

    /**
     * The core's preferences ("FelisCore"), migrated on a new version code (app.di2.PreferencesProvider):
     * the uid kept in the app preferences, then the legacy notifications.
     */
    @JvmField
    val corePreferencesProvider: Provider<SharedPreferences> =
        DoubleCheck.provider(Provider {
            // PreferencesProvider gets providers, not instances, for the context, the environment
            // info and the migration set. Its get() returns the SharedPreferences that every store
            // built on corePreferencesProvider then shares.
            PreferencesProvider(
                contextProvider,
                Provider { environmentInfoProvider.get() },
                Provider<Set<MigrationCallback>> {
                    // setOf keeps insertion order, so iterating the set meets the uid migration
                    // before the notification migrator. This inner provider is unscoped and makes
                    // new migration objects on each read.
                    setOf(PreferencesUidMigration(), NotificationMigrator(jsonParserProvider.get()))
                }
            ).get() as SharedPreferences
        })

    /** The first-party tracker, loaded with its dependencies from this component. */
    @JvmField
    internal val o7TrackerProvider: Provider<O7AnalyticsTracker> =
        DoubleCheck.provider(Provider { O7AnalyticsTracker().apply { load(context) } })

    /** The analytics implementation; FelisInitProvider starts it with the O7 and external trackers. */
    @JvmField
    internal val analyticsImplProvider: Provider<AnalyticsImpl> =
        DoubleCheck.provider(Provider {
            // The event sender gets the parser lazily and the video counter gets the preferences
            // provider, so neither Moshi nor the core preferences are built just to hand them
            // over.
            AnalyticsImpl(
                AnalyticsEventSender(DoubleCheck.lazy(jsonParserProvider)),
                coroutineScopeProvider.get(),
                SharedPrefsVideoCounter(corePreferencesProvider)
            )
        })

    /** What SessionActivityCallbacks tells of each resumed activity: the app's [AppLifecycle]. */
    @JvmField
    val sessionNotifierProvider: Provider<AppLifecycle> = appLifecycleProvider

    /**
     * The service FelisInitProvider starts last: the app's clock, registered with the process
     * lifecycle so that it follows the device clock while the app is resumed.
     */
    @JvmField
    val startupServiceProvider: Provider<TimeSource> =
        DoubleCheck.provider(Provider {
            // Scoping makes register run once, however often this is read. Reading timeProvider
            // directly returns the same clock without that registration step.
            timeProvider.get().also { it.register(ProcessLifecycleOwner.get().lifecycle) }
        })

    /** RemoteConfigRepositoryImpl (download, cache, refresh): FelisInitProvider initializes it first. */
    @JvmField
    var configRepositoryProvider: Provider<RemoteConfigRepository> =
        DoubleCheck.provider(Provider<RemoteConfigRepository> {
            // One metadata object is shared by the repository and by RemoteConfigCache, so both
            // work on the same instance.
            val metadata = RemoteConfigPreferencesImpl(context, jsonParserProvider.get())
            // Most dependencies arrive as a dagger Lazy or a Provider: the API, host list, query
            // params, post body and analytics are resolved on first use rather than during this
            // constructor.
            RemoteConfigRepositoryImpl(
                applicationStateProvider.get(),
                RemoteConfigFetcher(
                    DoubleCheck.lazy(Provider { ConfigApiProvider(retrofitProvider).get() as RemoteConfigApi }),
                    DoubleCheck.lazy(serviceDiscoveryProvider),
                    connectivityObserverProvider.get(),
                    DoubleCheck.lazy(Provider {
                        // Built only when the fetcher first needs query params, then reused for
                        // every later request, because DoubleCheck.lazy caches it.
                        RemoteConfigQueryParams(
                            complianceProvider.get(),
                            environmentInfoProvider.get(),
                            commonQueryParamsProvider.get(),
                            defaultDispatcher.get()
                        )
                    }),
                    DoubleCheck.lazy(Provider {
                        // The post body needs Config, and Config needs this repository. Keeping
                        // the body behind DoubleCheck.lazy is what lets the repository be built
                        // before ConfigImpl exists. Building it eagerly would recurse into
                        // configProvider while that provider is still being created.
                        RemoteConfigPostBody(
                            context,
                            environmentInfoProvider.get(),
                            configProvider.get(),
                            countryManagerProvider.get(),
                            RemoteConfigInstalledApps(installedAppsProvider.get()),
                            analyticsProvider.get(),
                            complianceProvider.get(),
                            FelisAntiAddiction,
                            defaultDispatcher.get()
                        )
                    }),
                    DoubleCheck.lazy(analyticsProvider),
                    environmentInfoProvider.get(),
                    ioDispatcherProvider.get()
                ),
                metadata,
                ProvidersMapper(),
                jsonParserProvider.get(),
                connectivityObserverProvider.get(),
                RemoteConfigCache(context, metadata, environmentInfoProvider.get(), ioDispatcherProvider.get()),
                Provider { uidRetrieverProvider.get() },
                environmentInfoProvider.get(),
                serviceDiscoveryProvider,
                analyticsProvider,
                coroutineScopeProvider.get(),
                mainDispatcherProvider.get(),
                defaultDispatcher.get()
            )
        })

    /** The backend hosts the config download tries when the config names none (R.array.felis_config_hostnames). */
    @JvmField
    val serviceDiscoveryProvider: Provider<HostnamePriorityListExecutorFactory> =
        DoubleCheck.provider(Provider {
            // The string array is read from resources once and copied to a list. The same factory
            // also feeds the OkHttp interceptor, so config downloads and other client calls share
            // one factory.
            HostnamePriorityListExecutorFactory(context.resources.getStringArray(R.array.felis_config_hostnames).toList())
        })

    /**
     * These getters read their provider on each call; for scoped providers that returns one shared
     * object, so a getter and its interface aliases always hand out the same instance.
     */
    override fun getContext(): Context = context

    override fun getJsonParser(): JsonParser = jsonParserProvider.get()

    override fun getMainDispatcher(): CoroutineDispatcher = mainDispatcherProvider.get()

    override fun getDefaultDispatcher(): CoroutineDispatcher = defaultDispatcher.get()

    override fun getIoDispatcher(): CoroutineDispatcher = ioDispatcherProvider.get()

    override fun getSingleDispatcher(): CoroutineDispatcher = dispatcherIo.get()

    override fun getMainDispatcherWrapper(): CoroutineScope = mainScopeProvider.get()

    override fun getDefaultDispatcherWrapper(): CoroutineScope = defaultScopeProvider.get()

    override fun getIoDispatcherWrapper(): CoroutineScope = ioScopeProvider.get()

    override fun getSingleDispatcherWrapper(): CoroutineScope = singleScopeProvider.get()

    override fun getApplicationScope(): CoroutineScope = coroutineScopeProvider.get()

    /**
     * Not cached here, because ProcessLifecycleOwner.get() already returns the process-wide owner.
     */
    override fun getLifecycleOwner(): LifecycleOwner = ProcessLifecycleOwner.get()

    override fun getApplicationState(): LifecycleProvider = applicationStateProvider.get()

    override fun getConnectivityObserver(): ConnectivityObserver = connectivityObserverProvider.get()

    override fun getExternalNetworkingService(): ExternalNetworkingService = externalNetworkingServiceProvider.get()

    override fun getDeviceInfo(): DeviceInfo = deviceInfoProvider.get()

    override fun getSession(): Session = sessionProvider.get()

    override fun getConfig(): Config = configProvider.get()

    /**
     * analyticsProvider is not scoped itself but forwards to the scoped analyticsImplProvider, so
     * this returns one AnalyticsImpl.
     */
    override fun getAnalytics(): AnalyticsTracker = analyticsProvider.get()

    override fun getPerformanceTracker(): PerformanceTracker = performanceProvider.get()

    override fun getAppStateMetadataTracker(): AppStateMetadataTracker = appStateTrackerProvider.get()

    override fun getAppLifecycle(): AppLifecycle = appLifecycleProvider.get()

    override fun getNotificationRepository(): NotificationRepository = notificationRepositoryProvider.get()

    override fun getCompliance(): Compliance = complianceProvider.get()

    override fun getEnvironmentInfo(): ExtendedEnvironmentInfo = environmentInfoProvider.get()

    override fun getCountryManager(): CountryManager = countryManagerProvider.get()

    override fun getLocalNotifications(): LocalNotifications = localNotificationsProvider.get()

    /** The storage pool (two threads). */
    @JvmField
    val storageDispatcherProvider: Provider<CoroutineDispatcher> =
        DoubleCheck.provider(Provider { StorageDispatcherProvider.InstanceHolder.INSTANCE.get() as CoroutineDispatcher })

    /** The publisher's apps installed on the device (listed once consent allows). */
    @JvmField
    val installedAppsProvider: Provider<InstalledAppsProvider> =
        DoubleCheck.provider(Provider<InstalledAppsProvider> {
            // Installed apps depend on compliance, so reading them builds the compliance module
            // first.
            InstalledAppsProviderImpl(context, complianceProvider.get(), defaultDispatcher.get(), mainDispatcherProvider.get())
        })

    /** The HTTP client's file cache (storageCache under the internal storage path). */
    @JvmField
    val storageCacheProvider: Provider<StorageCache> =
        DoubleCheck.provider(Provider<StorageCache> {
            // The cache directory path comes from environment info, and the metadata from the
            // "FelisStorageCache" preferences. Both inner providers are unscoped, but the outer
            // scoping means StorageCacheFactory runs only once.
            StorageCacheFactory(
                Provider { StorageCacheDirProvider(Provider<EnvironmentInfo> { environmentInfoProvider.get() }).get() as File },
                Provider { StorageCacheMetadataImpl(context.getSharedPreferences("FelisStorageCache", Context.MODE_PRIVATE)) },
                coroutineScopeProvider
            ).get()
        })

    /** The app's HTTP client (per-key tasks with retry, memory and file cache). */
    @JvmField
    val felisHttpClientProvider: Provider<FelisHttpClient> =
        DoubleCheck.provider(Provider<FelisHttpClient> {
            // Each build creates a new MemoryCache, but scoping means only one is made per
            // component, shared by every caller of this client together with the file cache.
            FelisHttpClientImpl(
                jsonParserProvider.get(),
                MemoryCache(),
                storageCacheProvider.get(),
                applicationStateProvider.get(),
                connectivityObserverProvider.get(),
                commonQueryParamsProvider.get(),
                ioDispatcherProvider.get()
            )
        })

    /** One heartbeat per session once enabled (the starting flow enables it). */
    @JvmField
    var heartbeatTriggerProvider: Provider<HeartbeatTrigger> =
        DoubleCheck.provider(Provider<HeartbeatTrigger> {
            // Building the heartbeat trigger eagerly builds the session, uid retriever, config,
            // compliance, query params, environment info and HTTP client. Only the API, the
            // preferences and the scope stay lazy.
            HeartbeatTriggerImpl(
                sessionProvider.get(),
                uidRetrieverProvider.get(),
                HeartbeatRequest(
                    DoubleCheck.lazy(Provider { HeartbeatApiProvider(retrofitProvider).get() as HeartbeatApi }),
                    configProvider.get(),
                    complianceProvider.get(),
                    commonQueryParamsProvider.get(),
                    environmentInfoProvider.get(),
                    felisHttpClientProvider.get()
                ),
                HeartbeatRepository(DoubleCheck.lazy(corePreferencesProvider), storageDispatcherProvider.get()),
                DoubleCheck.lazy(coroutineScopeProvider)
            )
        })

    /** The user's UID: stored, from other apps' providers, or generated (UidRetrieverImpl). */
    @JvmField
    var uidRetrieverProvider: Provider<UidProvider> =
        DoubleCheck.provider(Provider<UidProvider> {
            // UidProvidersProvider gets providers, not instances, so none of its dependencies is
            // built until it is asked for the uid providers. Storage goes through the core
            // preferences and a local file.
            UidRetrieverImpl(
                UidProvidersProvider(
                    applicationStateProvider,
                    contextProvider,
                    installedAppsProvider,
                    uidRequestActivitiesHandler,
                    analyticsProvider,
                    defaultDispatcher,
                    mainDispatcherProvider,
                    storageDispatcherProvider
                ),
                PreferencesUidStorage(corePreferencesProvider),
                LocalFileUidProvider(context, analyticsProvider.get(), storageDispatcherProvider.get()),
                analyticsProvider.get(),
                coroutineScopeProvider.get(),
                mainDispatcherProvider
            )
        })

    /** The backends' common and signed query params (CommonQueryParamsProviderImpl). */
    @JvmField
    var commonQueryParamsProvider: Provider<CommonQueryParamsProvider> =
        DoubleCheck.provider(Provider<CommonQueryParamsProvider> {
            // The signed params come from ContextSignatureCalculator over the app's context,
            // alongside the values taken from environment info.
            CommonQueryParamsProviderImpl(context, environmentInfoProvider.get(), ContextSignatureCalculator(context))
        })

    /**
     * The same Retrofit that restApiProvider and the config and heartbeat APIs use, over the
     * shared OkHttpClient.
     */
    override fun getRetrofit(): Retrofit = retrofitProvider.get()

    override fun getCommonQueryParamsProvider(): CommonQueryParamsProvider = commonQueryParamsProvider.get()

    private companion object {
        fun <T> unbound(name: String): Provider<T> =
            Provider { throw IllegalStateException("$name is not bound in FelisComponentImpl") }
    }
}
