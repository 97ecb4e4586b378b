/*
 * Keeps the app's remote configuration. At startup it loads the last cached JSON, downloads fresh
 * JSON when the app resumes or the network returns, and turns that JSON into a RemoteConfig domain
 * object. initialize starts the cache load in initJob, and fetchConfig, getBaseUrl and loadConfig
 * join that job first, so none of them sees the state before the cache is loaded. refresh runs on
 * the main dispatcher and records a pending reason in preferences. It starts loadConfig only when
 * no load is running and the device is connected; loadConfig moves to the default dispatcher,
 * skips the download while an unexpired cached copy exists, and publishes Loading, Error or Ready
 * through the state LiveData. A uidOverride in the response sets the uid and queues a forced
 * refresh.
 */
package com.ixtenix.felis.core.config

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

import app.di3.LifecycleProvider
import javax.inject.Provider
import events.ParseErrorEvent
import events.RawDataAnalyticsEvent
import events.ValidEvent
import app.debug.LogFormats
import mapping.ProvidersMapper
import mapping.mapProvidersRefreshInterval
import app.HelperUtils
import app.config.AnalyticsConfig
import model.AnrWatchDogConfig
import model.AntiAddictionUser
import model.AppUpdateBanner
import app.config.ConfigState
import app.config.ConnectivityTestConfig
import app.config.DebugInfo
import app.config.DeviceInfo2
import app.config.DisplayObstructions
import app.config.ExternalApp
import app.config.General
import app.config.NativeAppConfig
import app.config.ObstructionArea
import app.config.PrivacyPolicyBanner
import app.config.RemoteConfig
import app.config.ServiceUrls
import app.config.User
import app.config.UserSupport
import app.config.VideoGallery2
import timeutil.TimeUtils

import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.core.config.domain.AgeGroupType
import com.ixtenix.felis.core.config.domain.AnrWatchDogAction
import com.ixtenix.felis.core.config.domain.AntiAddiction
import com.ixtenix.felis.core.config.domain.AntiAddictionMode
import com.ixtenix.felis.core.config.domain.ConnectedApp
import com.ixtenix.felis.core.config.domain.DisabledNotifications
import com.ixtenix.felis.core.config.domain.GameTimeRule
import com.ixtenix.felis.core.config.domain.GameWallConfig
import com.ixtenix.felis.core.config.domain.Interstitial
import com.ixtenix.felis.core.config.domain.LayoutSetting
import com.ixtenix.felis.core.config.domain.LayoutUnitType
import com.ixtenix.felis.core.config.domain.Offer
import com.ixtenix.felis.core.config.domain.PlayInterval
import com.ixtenix.felis.core.config.domain.PriorityPlan
import com.ixtenix.felis.core.config.domain.RefreshReason
import com.ixtenix.felis.core.config.domain.Rewarded
import com.ixtenix.felis.core.config.domain.Splash
import com.ixtenix.felis.core.config.dto.*
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.networking.client.Task
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.networking.servicediscovery.HostnamePriorityListExecutorFactory
import com.ixtenix.felis.core.networking.util.JsonParser
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.info.uid.UidProvider
import com.ixtenix.felis.core.util.ConcurrencyUtil
import com.ixtenix.felis.core.util.MainThreadLiveData

import kotlin.math.max

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.slf4j.Logger

/**
 * Acts as the repository, as an app lifecycle observer for onPause and onResume, and as a
 * network-available listener. The UidProvider, HostnamePriorityListExecutorFactory and
 * AnalyticsTracker dependencies are Providers, so they are only obtained at the point of use.
 * mainDispatcher serialises the refreshing flag, and defaultDispatcher runs preference, cache,
 * network and parsing work.
 */
internal class RemoteConfigRepositoryImpl(
    private val applicationState: LifecycleProvider,
    private val network: RemoteConfigNetwork,
    private val metadata: RemoteConfigPreferences,
    private val mapper: ProvidersMapper,
    private val jsonParser: JsonParser,
    private val connectivityObserver: ConnectivityObserver,
    private val cache: RemoteConfigCache,
    private val uidRetriever: Provider<UidProvider>,
    private val environmentInfo: EnvironmentInfo,
    private val serviceDiscovery: Provider<HostnamePriorityListExecutorFactory>,
    private val analytics: Provider<AnalyticsTracker>,
    private val scope: CoroutineScope,
    private val mainDispatcher: CoroutineDispatcher,
    private val defaultDispatcher: CoroutineDispatcher
) : RemoteConfigRepository, DefaultLifecycleObserver, ConnectivityObserver.OnNetworkAvailableListener {

    private val logger: Logger = LogFormats.getLogger()
    /**
     * Raw JSON text of the config currently in memory, kept in step with config: both are set
     * together on success and both are cleared together when the cached text fails to parse. A
     * non-null value also tells loadConfig that a cached copy exists.
     */
    private var rawData: String? = null
    /**
     * Parsed form of rawData. Before a new download it is passed to the network layer, and its
     * timestamp is reported when a new download fails to parse.
     */
    private var config: RemoteConfig? = null
    /**
     * Observers receive Loading, Error or Ready here, and loadConfig posts these values from the
     * default dispatcher.
     */
    private val configState = MainThreadLiveData<ConfigState>()
    /**
     * Only read and written inside refresh's coroutine on mainDispatcher, which is how two loads
     * are kept from running at the same time.
     */
    private var refreshing: Boolean = false
    /**
     * Holds the startup cache load until it finishes; the job sets this back to null itself, so
     * later calls to waitInitCache return at once.
     */
    private var initJob: Job? = null

    /**
     * The reason is saved before the busy and connectivity checks, so a refresh that is skipped
     * still leaves its reason queued for a later load. refreshing is set and cleared on the main
     * dispatcher around the suspending load.
     */
    override fun refresh(reason: RefreshReason?) {
        scope.launch(mainDispatcher) {
            saveRefreshReason(reason, refreshing)

            if (refreshing || !connectivityObserver.isConnected) {
                return@launch
            }
            refreshing = true

            // Only a successful load goes on to drain the queue; after a failure the reasons stay
            // stored until the next resume or network-available callback.
            val result = loadConfig()
            refreshing = false

            if (result) {
                checkPendingRefresh()
            }
        }
    }

    /**
     * Adds the reason to the persisted pending list unless it is already queued. The exception is
     * a reason that sits only at index 0 while a load is in flight: that entry is removed when the
     * running load succeeds, so a second copy is added. Example: the list is [A] and A arrives
     * during a load, giving [A, A]. The load then drops the head and leaves [A] for the follow-up
     * refresh.
     */
    private suspend fun saveRefreshReason(reason: RefreshReason?, pendingLoad: Boolean) {
        withContext(defaultDispatcher) {
            if (reason == null) {
                return@withContext
            }
            metadata.updatePendingRefreshReasons {
                val lastIndex = metadata.pendingRefreshReasons.lastIndexOf(reason)
                if (lastIndex == -1 || (lastIndex == 0 && pendingLoad)) {
                    add(reason)
                }
            }
        }
    }

    /**
     * Starts another refresh with no reason if any reasons are still queued. Each successful load
     * removes one queued reason, so reasons are worked off one load at a time.
     */
    private suspend fun checkPendingRefresh() {
        withContext(defaultDispatcher) {
            if (metadata.pendingRefreshReasons.isNotEmpty()) {
                refresh()
            }
        }
    }

    /**
     * Returns the raw config text, not a value parsed from it. The result is null when nothing was
     * cached or downloaded, or when the cached text failed to parse.
     */
    override suspend fun getBaseUrl(): String? {
        waitInitCache()
        return rawData
    }

    /**
     * Suspends until the startup cache load has finished and logs how long the wait took. When
     * initJob is null it returns at once.
     */
    private suspend fun waitInitCache() {
        initJob?.let {
            ConcurrencyUtil.logExecutionTime(HelperUtils.getRemoteConfigMarker(), "init cache") {
                it.join()
            }
        }
    }

    override suspend fun fetchConfig(): RemoteConfig? {
        waitInitCache()
        return config
    }

    override val state: LiveData<ConfigState>
        get() = configState

    /**
     * The cache load is launched on the scope's own context. The lifecycle observer is registered
     * right after, without waiting, so the first onResume refresh may run while the cache is still
     * loading; loadConfig joins initJob before it reads rawData.
     */
    override fun initialize() {
        initJob = scope.launch {
            val remoteConfigData = cache.load()
            if (remoteConfigData != null) {
                try {
                    // config is assigned before rawData, and a parse exception leaves both unset.
                    // So rawData is only non-null when it parsed correctly.
                    config = parseResponse(remoteConfigData)
                    rawData = remoteConfigData
                } catch (e: Exception) {
                    logger.error(HelperUtils.getRemoteConfigMarker(), "Failed to parse remote config data!", e)
                    config = null
                    rawData = null
                    // For a broken cache entry, two events are sent: one with the error alone and
                    // one that also carries the raw cached text, which helps the backend diagnose
                    // it. The second argument here is the service discovery factory's create()
                    // result, where loadConfig passes its download metadata.
                    analytics.get().run {
                        track(
                            ParseErrorEvent(
                                environmentInfo.libraryVersion,
                                serviceDiscovery.get().create(),
                                e,
                                null
                            )
                        )
                        track(
                            RawDataAnalyticsEvent(
                                environmentInfo.libraryVersion,
                                serviceDiscovery.get().create(),
                                e,
                                remoteConfigData
                            )
                        )
                    }
                }
            }
            initJob = null
        }
        // From now on, onResume triggers a refresh and onPause stops listening for the network
        // returning.
        applicationState.lifecycle.addObserver(this)
    }

    override fun onNetworkAvailable() {
        refresh()
    }

    /**
     * The network-available listener is only attached while the app is resumed, so a returning
     * network only triggers refreshes in the foreground.
     */
    override fun onPause(owner: LifecycleOwner) {
        connectivityObserver.removeOnNetworkAvailableListener(this)
    }

    /**
     * The listener is added before the refresh. A network that comes back after a refresh skipped
     * for lack of connectivity then starts the load.
     */
    override fun onResume(owner: LifecycleOwner) {
        connectivityObserver.addOnNetworkAvailableListener(this)
        refresh()
    }

    /**
     * Throws IllegalStateException when the parser returns null, and lets any exception from the
     * mapping pass through, for example valueOf on an unknown enum name. Both callers catch
     * Exception and treat every one of these as a parse failure.
     */
    @Throws(JsonParser.JsonException::class)
    private fun parseResponse(parseData: String): RemoteConfig {
        val remoteConfigData = jsonParser.fromJson(
            RemoteConfigData::class.java,
            parseData
        ) ?: throw IllegalStateException("Can't parse response from backend: $parseData")

        return RemoteConfig(
            timestamp = remoteConfigData.timestamp ?: 0,
            uidOverride = remoteConfigData.uidOverride,
            externalApps = remoteConfigData.externalApps?.map { externalAppData ->
                ExternalApp(packageName = externalAppData.id)
            } ?: emptyList(),
            serviceUrls = ServiceUrls(
                appHostnameProviders = remoteConfigData.serviceDiscovery?.appHostnameProviders,
                navidadAnalyticsUrlProviders = remoteConfigData.serviceDiscovery?.navidadAnalyticsUrlProviders,
                navidadHeaderBiddingAuctionUrls = remoteConfigData.serviceDiscovery?.navidadHeaderBiddingAuctionUrls,
                antiAddictionUrls = remoteConfigData.serviceDiscovery?.antiAddictionUrls,
                receiptNotifyPathProvider = remoteConfigData.receiptNotifyPathProvider
            ),
            userSupport = remoteConfigData.userSupport?.let {
                // newMessage from the payload becomes newMessagePending in the domain model.
                UserSupport(
                    url = it.url,
                    contactFormUrl = it.contactFormUrl,
                    newMessagePending = it.newMessage
                )
            },
            deviceInfo = when {
                // DeviceInfo2 is built only when at least one of disableNotifications,
                // displayObstructionsInfo or anrWatchDog is present. A deviceInfo holding only
                // batchBigQueryEvents yields null here, though that flag is still read for
                // AnalyticsConfig below.
                remoteConfigData.deviceInfo?.disableNotifications != null ||
                        remoteConfigData.deviceInfo?.displayObstructionsInfo != null ||
                        remoteConfigData.deviceInfo?.anrWatchDog != null -> {
                    DeviceInfo2(
                        displayObstructions = remoteConfigData.deviceInfo?.displayObstructionsInfo?.let {
                            val orientationObstruction = it
                            // Any orientation other than the exact string PORTRAIT discards the
                            // whole obstruction block, but the rest of deviceInfo is still mapped.
                            if (orientationObstruction.orientation != "PORTRAIT") {
                                logger.error(
                                    HelperUtils.getRemoteConfigMarker(),
                                    "Orientation isn't supported. Only 'PORTRAIT' is accepted."
                                )
                                return@let null
                            }
                            val areas = mutableListOf<ObstructionArea>()
                            // Each rectangle string is split on single spaces into left, top,
                            // right and bottom. For example "0 0 1080 120" becomes
                            // ObstructionArea(0, 0, 1080, 120). A string that does not split into
                            // exactly four parts is dropped without logging, and a non-numeric
                            // part is logged and dropped.
                            orientationObstruction.obstructions.forEach { obstruction ->
                                val coords = obstruction.rectangle.split(" ")
                                if (coords.size == 4) {
                                    try {
                                        areas.add(
                                            ObstructionArea(
                                                left = coords[0].toInt(),
                                                top = coords[1].toInt(),
                                                right = coords[2].toInt(),
                                                bottom = coords[3].toInt(),
                                                transparent = obstruction.transparent
                                            )
                                        )
                                    } catch (e: NumberFormatException) {
                                        logger.error(
                                            HelperUtils.getRemoteConfigMarker(),
                                            "An error occurred while parsing obstruction frames: " +
                                                    obstruction.rectangle
                                        )
                                    }
                                }
                            }
                            // When no rectangle survives, displayObstructions is null rather than
                            // an empty list.
                            if (areas.isEmpty()) {
                                null
                            } else {
                                DisplayObstructions(
                                    obstructionAreas = areas,
                                    overrideSdkApi = it.overrideApi
                                )
                            }
                        },
                        disabledNotifications = when (remoteConfigData.deviceInfo?.disableNotifications) {
                            "ALL" -> DisabledNotifications.All
                            "REMOTE" -> DisabledNotifications.Remote
                            "LOCAL" -> DisabledNotifications.Local
                            "NONE" -> DisabledNotifications.None
                            else -> DisabledNotifications.None
                        },
                        anrWatchDog = remoteConfigData.deviceInfo?.anrWatchDog?.let { anrData ->
                            val action = AnrWatchDogAction.values().find { action ->
                                action.id == anrData.actionId
                            }
                            action?.let {
                                AnrWatchDogConfig(
                                    timeout = max(
                                        4000L,
                                        anrData.timeout
                                    ),
                                    action = action,
                                    exceptionIds = anrData.exceptionIds
                                )
                            }
                        }
                    )
                }
                else -> null
            },
            nativeAppConfig = run {
                // NativeAppConfig is produced only if there is a privacy policy banner or an app
                // update banner; otherwise it is null.
                val privacyPolicyBannerData = remoteConfigData.privacyPolicyBanner?.let {
                    PrivacyPolicyBanner(
                        id = it.id,
                        title = it.title,
                        url = it.url
                    )
                }

                val data = remoteConfigData
                val updateVersion = data.appUpdateId
                val updateTitle = data.appUpdateTitle
                val updateUrl = data.appUpdateUrl

                // A full banner needs both a title and an id. If either is missing but a URL
                // exists, a URL-only banner is built. For example, a title with a URL but no id
                // yields a banner with only the URL, and the title is dropped.
                val appUpdateBannerData = when {
                    updateTitle != null && updateVersion != null -> AppUpdateBanner(
                        id = updateVersion,
                        title = updateTitle,
                        url = updateUrl
                    )
                    updateUrl != null -> {
                        AppUpdateBanner(
                            id = null,
                            title = null,
                            url = updateUrl
                        )
                    }
                    else -> null
                }

                when {
                    privacyPolicyBannerData != null || appUpdateBannerData != null ->
                        NativeAppConfig(
                            privacyPolicyBanner = privacyPolicyBannerData,
                            appUpdateBanner = appUpdateBannerData
                        )
                    else -> null
                }
            },
            analytics = AnalyticsConfig(
                batchBigQueryEvents = remoteConfigData.deviceInfo?.batchBigQueryEvents ?: true,
                allowedEvents = remoteConfigData.allowedEvents ?: listOf(),
                analyticsPath = remoteConfigData.analyticsPath
            ),
            ads = remoteConfigData.ad.let { adData ->
                val overloadedDefaults = remoteConfigData.ext?.popupSettings?.find {
                    it.id.contains("Interstitial", true)
                }
                Ads(
                    appId = adData?.id,
                    interstitial = Interstitial(
                        loadFailDelay = mapProvidersRefreshInterval(
                            adData?.refreshInterval
                        ) ?: 120000L,
                        firstRunDelay = mapProvidersRefreshInterval(
                            overloadedDefaults?.firstStartSilenceDuration ?: adData?.config?.firstRunDelay
                        ) ?: 120000L,
                        sessionStartLoadDelay = mapProvidersRefreshInterval(
                            overloadedDefaults?.prepareSessionSilenceDuration ?: adData?.config?.loadDelays?.takeIf {
                                // loadDelays and showDelays are read only when they contain
                                // exactly two entries: the first becomes the session-start delay
                                // and the second the next delay. For [30, 90] that gives 30 and 90
                                // before mapping. A list of any other length falls back to 0.
                                it.size == 2
                            }?.first()
                        ) ?: 0L,
                        nextLoadDelay = mapProvidersRefreshInterval(
                            overloadedDefaults?.prepareLastShowSilenceDuration ?: adData?.config?.loadDelays?.takeIf {
                                it.size == 2
                            }?.last()
                        ) ?: 0L,
                        sessionStartShowDelay = mapProvidersRefreshInterval(
                            overloadedDefaults?.showSessionSilenceDuration ?: adData?.config?.showDelays?.takeIf {
                                it.size == 2
                            }?.first()
                        ) ?: 0L,
                        nextShowDelay = mapProvidersRefreshInterval(
                            overloadedDefaults?.showLastShowSilenceDuration ?: adData?.config?.showDelays?.takeIf {
                                it.size == 2
                            }?.last()
                        ) ?: 0L,
                        initialWaitSessions = overloadedDefaults?.firstStartSilenceSessionCount ?: adData?.config?.initialWaitSessions ?: 0,
                        validTransitionList = (overloadedDefaults?.validTransitionList ?: adData?.config?.transitions)?.map {
                            com.ixtenix.felis.core.config.domain.Transition(
                                sourceScreen = it.sourceScreen,
                                targetScreen = it.targetScreen
                            )
                        } ?: listOf()
                    ),
                    rewarded = Rewarded(
                        refreshTime = mapProvidersRefreshInterval(
                            adData?.rewardedRefreshInterval
                        ) ?: 120000L
                    ),
                    splash = Splash(
                        refreshTime = mapProvidersRefreshInterval(
                            adData?.splashRefreshInterval
                        )
                    )
                )
            },
            general = General(
                clientCountryCode = remoteConfigData.clientCountryCode,
                firstInstall = remoteConfigData.firstInstall ?: false
            ),
            user = remoteConfigData.run {
                User(
                    payingUser = user?.payingUser ?: false,
                    isH = isH ?: false,
                    countryCode = user?.countryCode,
                    showCountryCodeOverride = privacyConfiguration?.showCountryCodeOverride ?: true,
                    antiAddictionUser = user?.antiAddictionUser?.let {
                        AntiAddictionUser(
                            ageGroup = it.ageGroup,
                            gapiPlayerId = it.gapiPlayerId
                        )
                    }
                )
            },
            videoGallery = VideoGallery2(
                url = remoteConfigData.videoGalleryUrl
            ),
            debugInfo = remoteConfigData.run {
                // The debug icon is enabled only for an explicit true; a missing debugGrid or a
                // null flag gives false.
                DebugInfo(
                    gridOverride = remoteConfigData.gridOverride,
                    debugIconEnabled = remoteConfigData.debugGrid?.showNativeDebugMenu == true
                )
            },
            connectivityTest = remoteConfigData.connectivityTest?.let {
                ConnectivityTestConfig(
                    urls = it.urls
                )
            },
            antiAddiction = remoteConfigData.antiAddiction?.let { article ->
                AntiAddiction(
                    ageGroups = article.ageGroups?.map {
                        AgeGroupType(
                            type = it.type,
                            minAge = it.minAge,
                            maxAge = it.maxAge
                        )
                    } ?: listOf(),
                    modes = article.modes?.map {
                        AntiAddictionMode(
                            mode = it.mode,
                            warnHours = it.warnHours,
                            limitHours = it.limitHours,
                            maxDailySessionCount = it.maxSessions,
                            rules = it.rules.map { rule ->
                                GameTimeRule(
                                    date = rule.date,
                                    maxInGameTimeMinutes = rule.maxInGameTimeMinutes,
                                    playIntervals = rule.playIntervals.map { playInterval ->
                                        PlayInterval(
                                            startDateTime = TimeUtils.plusDuration(
                                                rule.date,
                                                TimeUtils.hoursToDuration(playInterval.startHour)
                                            ),
                                            endDateTime = TimeUtils.plusDuration(
                                                rule.date,
                                                TimeUtils.hoursToDuration(playInterval.endHour)
                                            )
                                        )
                                    }
                                )
                            }
                        )
                    } ?: listOf()
                )
            },
            gameWall = remoteConfigData.promo?.gameWall?.let {
                // Absent optional flags become false, an absent reward amount becomes 0, and
                // absent lists become empty.
                GameWallConfig(
                    enabled = it.enabled,
                    showAdBanner = it.showAdBanner ?: false,
                    showAdLabel = it.showAdLabel ?: false,
                    offers = it.offers?.map { offer ->
                        Offer(
                            offerId = offer.id,
                            appId = offer.appId,
                            advertisedAppIdPrefix = offer.advertisedAppIdPrefix ?: "",
                            actionUrl = offer.actionUrl,
                            clickUrl = offer.clickUrl,
                            iconUrl = offer.iconUrl,
                            videoUrl = offer.videoUrl,
                            videoCap = offer.videoCap,
                            videoCreativeUrl = offer.videoCreativeUrl,
                            name = offer.name,
                            badgeType = offer.badgeType,
                            impressionUrl = offer.impressionUrl,
                            impressionPayload = offer.signature,
                            rewardUrl = offer.payload
                        )
                    } ?: listOf(),
                    connectedApps = it.connectedApps?.map { app ->
                        ConnectedApp(
                            appId = app.appId,
                            iconUrl = app.iconUrl,
                            name = app.name,
                            autoConnect = app.autoConnect
                        )
                    } ?: listOf(),
                    layoutSettings = it.layoutSettings?.map { layoutDataItem ->
                        LayoutSetting(
                            unitType = LayoutUnitType.valueOf(
                                layoutDataItem.unitType
                            ),
                            priorityPlan = layoutDataItem.priorityPlan.map { PriorityPlan.valueOf(it) },
                            maxPositions = layoutDataItem.maxPositions
                        )
                    } ?: listOf(),
                    rewardEnabled = it.rewardEnabled ?: false,
                    rewardAmount = it.rewardAmount ?: 0,
                    rewardInterval = it.rewardInterval,
                    impressionUrl = it.impressionUrl,
                    boardingIconsSession = it.boardingIconsSession,
                    boardingVideoUnitSession = it.boardingVideoUnitSession,
                    showVideoGallery = it.showVideoGallery ?: false
                )
            }
        )
    }

    /**
     * Returns false when the response has no uidOverride, and the caller then keeps the new
     * config. Otherwise it stores the new uid and requests a forced refresh, then returns true so
     * the caller discards this response. The response was fetched under the old uid.
     */
    private suspend fun handleUidOverride(remoteConfig: RemoteConfig): Boolean {
        val uidOverride = remoteConfig.uidOverride ?: return false
        logger.debug(HelperUtils.getRemoteConfigMarker(), "Uid override")

        val uidProvider = uidRetriever.get()
        uidProvider.setUid(uidOverride)
        // refresh launches on the main dispatcher while this load still holds refreshing. The
        // ForceRefresh reason is therefore queued instead of starting a second load, and
        // checkPendingRefresh picks it up after this load reports success.
        refresh(RefreshReason.ForceRefresh)
        return true
    }

    /**
     * Returns true when a valid config is available or the load handed off to a uid override. It
     * returns false on network, parse, cache or metadata failure, and refresh uses this result to
     * decide whether to drain queued reasons.
     */
    private suspend fun loadConfig(): Boolean {
        return withContext(defaultDispatcher) {
            waitInitCache()
            // A non-expired cached copy counts as success without a download. Pending reasons stay
            // queued in that case, and checkPendingRefresh starts another refresh that returns
            // here again as long as the list is not empty.
            if (rawData != null && !cache.hasExpired()) {
                return@withContext true
            }

            // The oldest queued reason is sent with the request. Crash is only used when nothing
            // is queued and the preferences record that the app crashed.
            var refreshReason = metadata.pendingRefreshReasons.firstOrNull()
            if (refreshReason == null && metadata.appCrashed) {
                refreshReason = RefreshReason.Crash
            }

            configState.postValue(ConfigState.Loading)

            val loadedData: Pair<String?, String>
            try {
                // The current config, possibly from the cache, is passed to the download together
                // with the last update time. In the result, the second value is the raw JSON body
                // and the first is the value forwarded to analytics events.
                val remoteConfig = fetchConfig()
                loadedData = network.downloadConfig(
                    config = remoteConfig,
                    lastUpdate = metadata.lastUpdate,
                    refreshReason = refreshReason
                )
            } catch (e: Task.TaskException) {
                // Only Task.TaskException is caught here; state becomes Error and the queued
                // reasons are kept for a later attempt.
                logger.error(HelperUtils.getRemoteConfigMarker(), "Config loading failed!", e)
                configState.postValue(ConfigState.Error(e))
                return@withContext false
            }

            // The time is taken before parsing and is stored as lastUpdate only if every later
            // step succeeds.
            val dataImportTimestamp = System.currentTimeMillis()
            val newRemoteConfig = try {
                parseResponse(loadedData.second)
            } catch (e: Exception) {
                logger.error(HelperUtils.getRemoteConfigMarker(), "Failed to parse remote config data!", e)
                configState.postValue(ConfigState.Error(e))

                // The failed body is reported along with the timestamp of the config still in
                // memory, which stays in use because config and rawData are not touched on this
                // path.
                analytics.get().run {
                    track(ParseErrorEvent(
                        environmentInfo.libraryVersion,
                        loadedData.first,
                        e,
                        config?.timestamp
                    ))
                    track(RawDataAnalyticsEvent(
                        environmentInfo.libraryVersion,
                        loadedData.first,
                        e,
                        loadedData.second
                    ))
                }

                return@withContext false
            }

            if (handleUidOverride(newRemoteConfig)) {
                return@withContext true
            }

            // The new config and its raw text replace the old ones in memory before the cache
            // write, so a failure while caching still leaves the new data in use.
            config = newRemoteConfig
            rawData = loadedData.second
            analytics.get().track(ValidEvent(
                environmentInfo.libraryVersion,
                loadedData.first,
                config?.timestamp
            ))

            try {
                // Clearing the crash status and storing the body come in one try block. A failure
                // in either makes the load return false, which leaves the pending reasons and
                // lastUpdate unchanged.
                cache.setCrashStatus(false)
                cache.put(loadedData.second)
            } catch (e: Exception) {
                logger.error(HelperUtils.getRemoteConfigMarker(), "Failed to cache config!", e)
                return@withContext false
            }

            try {
                metadata.lastUpdate = dataImportTimestamp
                metadata.versionCode = environmentInfo.versionCode
                // Only a queued reason is removed here. A Crash reason taken from the crash flag
                // was never in the list, so nothing is removed for it. removeFirst drops the head
                // that was sent with this request.
                if (refreshReason != null
                    && refreshReason != RefreshReason.Crash
                ) {
                    metadata.updatePendingRefreshReasons { removeFirst() }
                }
            } catch (e: Exception) {
                logger.error(HelperUtils.getRemoteConfigMarker(), "Failed to write update status!", e)
                return@withContext false
            }

            // Ready is posted only after the config, cache and metadata have all been updated.
            configState.postValue(ConfigState.Ready)
            return@withContext true
        }
    }
}
