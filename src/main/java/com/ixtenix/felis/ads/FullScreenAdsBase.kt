/*
 * Coordinates loading and showing of a full-screen ad through an AdManager, leaving the request,
 * show, cooldown, delay and session-reporting steps to subclasses. onFullScreenAdReady wires it
 * up: it attaches to the provider, observes the lifecycle and the ads config, and each config
 * emission triggers a load attempt. Every load goes through startLoading, which waits getLoadDelay
 * on defaultScope and then calls requestAd on mainDispatcher; show calls showAd the same way. Ad
 * results reach callers through the LoadCallback and ShowCallback held in atomic references, while
 * lifecycle, session and network callbacks restart loading or cancel it.
 */
package com.ixtenix.felis.ads

import android.app.Activity
import android.content.Context
import adlisteners.AdEventListener
import adlisteners.AdManager
import adlisteners.AdUnitsVisibilityListener
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import ads.inventory.AdsProvider
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.core.info.ExtendedEnvironmentInfo
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.felis.errorreporting.FelisErrorReportingBreadcrumbType
import com.ixtenix.inventory.api.core.AdUnits
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Facade for full screen ad display.
 */
abstract class FullScreenAdsBase : FullScreenAdListener, DefaultLifecycleObserver,
    Session.SessionListener, ConnectivityObserver.OnNetworkAvailableListener {

    /**
     * Callbacks from loadAd; startLoading does nothing while none is set, and each loadAd call
     * replaces it.
     */
    data class LoadCallback(val onLoad: () -> Unit, val onFail: () -> Unit)
    /**
     * Callbacks from show, each given the adProviderId reported by the ad event; onClose also gets
     * the reward flag.
     */
    data class ShowCallback(
        val onShow: (referrer: String) -> Unit,
        val onClose: (referrer: String, isReward: Boolean) -> Unit,
        val onFail: (referrer: String) -> Unit
    )


    /**
     * These lateinit fields must be assigned before onFullScreenAdReady or any load or show call,
     * or reading them throws UninitializedPropertyAccessException.
     */
    lateinit var activity: Activity

    lateinit var connectivityObserver: ConnectivityObserver

    lateinit var config: Config

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    lateinit var environmentInfo: ExtendedEnvironmentInfo

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    lateinit var defaultScope: CoroutineScope

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    lateinit var mainScope: CoroutineScope

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    lateinit var mainDispatcher: CoroutineDispatcher

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    lateinit var lifecycle: Lifecycle

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    lateinit var session: Session

    /**
     * Null disables the class: isEnabled, loadAd, show and startLoading all check it, and the
     * main-thread coroutines read it again before use.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    @JvmField
    var o7Ads: AdManager? = null

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    var adsConfig: Ads? = null

    /**
     * Set by loadAd when offline, so onNetworkAvailable retries once after reconnecting.
     */
    protected var pendingNetworkLoad = false
    protected var loadJob: Job? = null
    /**
     * True from just before requestAd until a visibility answer arrives; startLoading does nothing
     * while it is set.
     */
    private val loading = AtomicBoolean(false)
    /**
     * Timestamps shared by the show, loading, session and lifecycle callbacks; zeroed on ad ready
     * and on a session event.
     */
    private val timers = TimeWindow()
    protected val loadCallback = AtomicReference<LoadCallback?>()
    protected val showCallback = AtomicReference<ShowCallback?>()

    private val defaultAutoLoadEvents = setOf(
        FullScreenAdsAutoLoadEvent.OnLoadStart,
        FullScreenAdsAutoLoadEvent.OnNetworkAvailable,
        FullScreenAdsAutoLoadEvent.OnConfigurationAvailable
    )

    /**
     * Override to define auto load events in addition to [defaultAutoLoadEvents].
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    open val autoLoadEventSet: Set<FullScreenAdsAutoLoadEvent> = setOf()

    override fun load(arg: Context) {
        // Nothing to load
    }

    //region FullScreenAdsBase
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    abstract fun getRemainingCooldown(): Long

    /**
     * Called with the time at which an ad was dismissed.
     * Override to keep track of it.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    open fun onAdDismissed(timestamp: Long) {
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    abstract fun shouldAutoLoad(): Boolean

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    abstract suspend fun getLoadDelay(): Long
    protected abstract fun reportSession(session: Session)

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    abstract fun requestAd(
        adManager: AdManager,
        activity: Activity,
        adUnitsVisibilityListener: AdUnitsVisibilityListener
    ): Unit?

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    abstract fun showAd(
        adManager: AdManager,
        activity: Activity,
        adEventListener: AdEventListener
    ): Unit?
    //endregion

    //region FullScreenAdListener
    override fun onFullScreenAdReady(adsProvider: AdsProvider) {
        // Hooks the instance into the provider and lifecycle, then observes the ads config; each
        // emission goes to onAdsConfig, which attempts a load.
        adsProvider.attachAds(this)
        lifecycle.addObserver(this)

        config.observe { ads() }.observeForever(FunctionObserverAdapter(::onAdsConfig))
        // Starts every timer value at zero, the same reset that onEvent performs.
        timers.firstTimestamp = 0L
        timers.lastTimestamp = 0L
        timers.interval = 0L
        timers.windowEnd = 0L
    }

    override suspend fun isEnabled(): Boolean = o7Ads != null

    /**
     * Does nothing without an AdManager. A load in progress is abandoned by clearing the loading
     * flag and cancelling loadJob, so the new callbacks take over and the stale flag does not
     * block startLoading.
     */
    override fun loadAd(onLoad: () -> Unit, onFail: () -> Unit) {
        if (o7Ads == null) {
            return
        }
        if (loading.getAndSet(false)) {
            loadJob?.cancel()
        }
        loadCallback.set(LoadCallback(onLoad, onFail))
        // When offline, startLoading returns early; this flag lets onNetworkAvailable retry once
        // the network is back.
        pendingNetworkLoad = !connectivityObserver.isConnected
        startLoading()
    }

    override fun show(
        onShow: (referrer: String) -> Unit,
        onClose: (referrer: String, isReward: Boolean) -> Unit,
        onFail: (referrer: String) -> Unit
    ): Boolean {
        // Refuses while cooldown remains or without an AdManager; otherwise returns true at once,
        // before the ad is shown, and reports the outcome only through the stored callbacks.
        if (o7Ads == null || getRemainingCooldown() > 0L) {
            return false
        }
        showCallback.set(ShowCallback(onShow, onClose, onFail))

        mainScope.launch(mainDispatcher) {
            // o7Ads is a mutable field, so it is read once on the main thread and null-checked
            // before use.
            val afManager = o7Ads
            if (afManager != null) {
                showAd(afManager, activity, object : AdEventListener {
                    override fun onAdRequested(units: AdUnits?, adProviderId: String) {
                    }

                    override fun onAdLoaded(
                        units: AdUnits?,
                        adProviderId: String,
                        rewardFlag: Boolean
                    ) {
                        // onAdLoaded is handled as the end of display: it stamps lastTimestamp,
                        // passes that time to onAdDismissed, then reports closure with the reward
                        // flag.
                        timers.lastTimestamp = now()
                        onAdDismissed(timers.lastTimestamp)

                        showCallback.get()?.onClose?.invoke(adProviderId, rewardFlag)
                        // OnShowFinish is not a default event, so this reload goes ahead only if
                        // autoLoadEventSet contains it.
                        if (shouldAutoLoad()) {
                            startLoading(FullScreenAdsAutoLoadEvent.OnShowFinish)
                        }
                    }

                    override fun onAdFailed(
                        units: AdUnits?,
                        adProviderId: String,
                        errorMessage: String?
                    ) {
                        showCallback.get()?.onFail?.invoke(adProviderId)
                        // Unlike onAdLoaded, a failure retries loading without asking
                        // shouldAutoLoad, though the event filter in startLoading still applies.
                        startLoading(FullScreenAdsAutoLoadEvent.OnShowFinish)
                    }

                    override fun onAdClosed(units: AdUnits?) {
                    }

                    override fun onAdReward(
                        units: AdUnits?,
                        adProviderId: String,
                        parameters: MutableMap<String, String>
                    ) {
                        // Copies the parameters so adding adProviderId leaves the given map
                        // unchanged; the breadcrumb is labelled with the unit type id, or with
                        // full-screen when units or its type is null.
                        val metaData = parameters.toMutableMap()
                        metaData["adProviderId"] = adProviderId
                        FelisErrorReporting.reportBreadcrumbWithMetadata(
                            "${units?.type?.id ?: "full-screen"} ad shown",
                            metaData,
                            FelisErrorReportingBreadcrumbType.Manual
                        )
                        // onShow is invoked from onAdReward, after the session has been reported.
                        reportSession(session)
                        showCallback.get()?.onShow?.invoke(adProviderId)
                    }

                    override fun onAdClicked(units: AdUnits?, adProviderId: String) {
                    }
                })
            }
        }
        return true
    }
    //endregion

    //region Session.SessionListener
    override fun onEvent() {
        // Runs only between onStop and onStart, while the listener is registered. It drops any
        // pending load, zeroes the timers, and may reload for OnNewSession, which must also be in
        // autoLoadEventSet.
        loadJob?.cancel()
        timers.firstTimestamp = 0L
        timers.lastTimestamp = 0L
        timers.interval = 0L
        timers.windowEnd = 0L
        if (shouldAutoLoad()) {
            startLoading(FullScreenAdsAutoLoadEvent.OnNewSession)
        }
    }
    //endregion

    //region OnNetworkAvailableListener
    override fun onNetworkAvailable() {
        if (pendingNetworkLoad) {
            pendingNetworkLoad = false
            startLoading(FullScreenAdsAutoLoadEvent.OnNetworkAvailable)
        }
    }
    //endregion

    //region DefaultLifecycleObserver
    override fun onResume(owner: LifecycleOwner) {
        val now = now()
        // windowEnd is nonzero only after an onPause, and a session event while stopped zeroes it,
        // so resuming into a new session skips the computeOffset shift.
        if (timers.windowEnd > 0L) {
            timers.firstTimestamp += timers.computeOffset(timers.firstTimestamp, now)
            timers.lastTimestamp += timers.computeOffset(timers.lastTimestamp, now)
            timers.interval += timers.computeOffset(timers.interval, now)
        }
        if (shouldAutoLoad()) {
            startLoading(FullScreenAdsAutoLoadEvent.OnResume)
        }
        // Paired with the removal in onPause, so network retries happen only while resumed.
        connectivityObserver.addOnNetworkAvailableListener(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        // Shares the lock with the check-and-launch in startLoading, so a load job is either
        // created before this cancel and cancelled, or created after it.
        synchronized(this) {
            timers.windowEnd = now()
            loadJob?.cancel()
            connectivityObserver.removeOnNetworkAvailableListener(this)
        }
    }

    /**
     * Session events are listened to only while stopped: the listener is removed here and added in
     * onStop.
     */
    override fun onStart(owner: LifecycleOwner) {
        session.removeListener(this)
    }

    override fun onStop(owner: LifecycleOwner) {
        session.addListener(this)
    }
    //endregion

    /**
     * Called when [adsConfig] is available.
     */
    private fun onAdsConfig(adsConfig: Ads?) {
        // Any emission, null included, is stored before the load attempt; startLoading returns at
        // once while it is null.
        this.adsConfig = adsConfig
        startLoading(FullScreenAdsAutoLoadEvent.OnConfigurationAvailable)
    }

    /**
     * Single entry point for loading. For example, after loadAd while connected with config set,
     * OnLoadStart passes both filters; if a job is still running, the call is dropped rather than
     * queued.
     */
    internal fun startLoading(
        event: FullScreenAdsAutoLoadEvent = FullScreenAdsAutoLoadEvent.OnLoadStart
    ) {
        // ad units must exist in config
        // ad callback must be set
        // network must be available
        if (loadCallback.get() == null || adsConfig == null || o7Ads == null || !connectivityObserver.isConnected) {
            return
        }

        // load configured events and extra auto load events provided by platform implementation
        if (event !in defaultAutoLoadEvents && event !in autoLoadEventSet || loading.get()) {
            return
        }

        synchronized(this) {
            // A completed job is replaced; a running one means a load is already scheduled.
            if (loadJob == null || loadJob?.isCompleted == true) {
                loadJob = defaultScope.launch {
                    // Waits the subclass-supplied delay, then switches to mainDispatcher for
                    // requestAd.
                    delay(getLoadDelay())
                    mainScope.launch(mainDispatcher) {
                        val afManager = o7Ads
                        if (afManager != null) {
                            // Set before the request, so an answer given during it clears the flag.
                            loading.set(true)
                            requestAd(
                                afManager, activity, object : AdUnitsVisibilityListener {
                                    // onAdShown is treated as a failed load: it stores the time in
                                    // interval, calls onFail and retries with OnLoadFailed, which
                                    // loads again only if autoLoadEventSet includes that event.
                                    override fun onAdShown(adUnits: AdUnits) {
                                        loading.set(false)
                                        timers.interval = now()
                                        loadCallback.get()?.onFail?.invoke()
                                        startLoading(FullScreenAdsAutoLoadEvent.OnLoadFailed)
                                    }

                                    // onAdHidden is treated as success: it stamps firstTimestamp
                                    // and calls onLoad, and no further load is started.
                                    override fun onAdHidden(adUnits: AdUnits) {
                                        loading.set(false)
                                        timers.firstTimestamp = now()
                                        loadCallback.get()?.onLoad?.invoke()
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Wall-clock milliseconds, used for every timestamp kept in timers.
     */
    protected fun now() = Calendar.getInstance().timeInMillis

    /**
     * Clamps delay - firstDelay + interval into the range 0 to interval. With delay 5000, interval
     * 10000 and firstDelay 8000 the sum is 7000 and is returned; with firstDelay 20000 it is -5000
     * and becomes 0.
     */
    protected fun computeDelay(delay: Long, interval: Long, firstDelay: Long): Long {
        val computeDelay = delay - firstDelay + interval
        return min(max(computeDelay, 0L), interval)
    }
}
