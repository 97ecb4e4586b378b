/*
 * Acts as the ad manager facade. init builds or reuses a shared dependency component, lets it fill
 * the lateinit fields, then sets up persistence, the cached config, ad provider registration, and
 * observers for remote ads config and the FelisCore lifecycle. Every load and preload call starts
 * a coroutine on the shared common scope and forwards to a lazily created provider, while show,
 * close and query calls forward directly on the calling thread. Both remote ads config changes and
 * paid-user changes go through appConfigUpdated to refresh the external tracker, and destroy
 * removes the two observers that init registered.
 */
package com.ixtenix.inventory.navidad

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.annotation.UiThread
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.HelperUtils
import adlisteners.AdEventListener
import adlisteners.AdManager
import adlisteners.AdUnitsVisibilityListener
import adlisteners.AdsSettings
import ad.factories.NavidadComponent
import ad.factories.NavidadComponent2
import app.alipay.pay.ActivityArgs
import coil.disk.c_2
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.inventory.api.core.AdIconData
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.storage.observers.AdObserverActions
import com.ixtenix.inventory.navidad.core.storage.observers.LifecycleObserver
import com.ixtenix.inventory.navidad.o7.services.AdRepository
import com.ixtenix.inventory.navidad.o7.services.LegislationService
import com.ixtenix.inventory.navidad.o7.services.NetworkUpdateService
import com.ixtenix.inventory.navidad.o7.services.PersistenceService
import java.beans.PropertyChangeSupport
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging.LoggerProvider
import app.alipay.pay.b_2
import app.ads2.AdStopPolicy as AdStopPoliciesRegistry
import providers.AdServiceProvider
import dagger.Lazy as a_2
import kotlin.jvm.functions.Function1 as l_2

/**
 * Advertising SDK main class and API entry point.
 *
 * @property propertyChangeSupport advertising property change support.
 * @property context application context for proper injections in any scope.
 * @property hotSplash provider that loads hot splash ads.
 * @property defaultRewarded provider that loads the preferred rewarded ads.
 * @property defaultNative provider that loads the preferred native ads.
 * @property defaultDreamBubble provider that loads the preferred dream bubble ads.
 * @property defaultTalbeVio provider that loads the preferred manual news ads.
 * @property defaultAutoNews provider that loads the preferred auto news ads.
 * @property defaultGameWallGrid provider that loads the preferred game wall grid ads.
 * @property ttftvMrec provider that loads mrec ads for TTFTV.
 * @property adProviderService instance of ad provider service.
 * @property externalTracker instance of external tracker.
 * @property settings instance of ads settings for [AdManager] and services.
 * @property environmentInfo instance of environment info to get details about application.
 * @property legislationService legislation service instance.
 * @property persistenceService persistence service.
 * @property updateService update service.
 * @property lifecycleObserver instance of lifecycle observer that observes lifecycle events.
 */
@Keep
public open class O7AdsNavidad : AdManager, DefaultLifecycleObserver {
    /**
     * Created fresh in init with this instance as its source bean, then handed to the component,
     * so each init call replaces it.
     */
    public lateinit var propertyChangeSupport: PropertyChangeSupport

    public lateinit var context: Context

    /**
     * Passed to every provider registrator, and also the source of the coroutine scope and of the
     * proxy list behind externalDangerousPermissions.
     */
    public lateinit var appServices: AppServices

    /**
     * Kept together with the observer below so that destroy can remove exactly the observer that
     * observeFelisConfigChanges attached.
     */
    private lateinit var felisAdsConfigLiveData: LiveData<Ads?>
    private lateinit var felisAdsConfigObserver: Observer<Ads?>

    /**
     * Only appConfigUpdated uses this, to call the external tracker's update off the common
     * scope's own dispatcher.
     */
    public lateinit var mainDispatcher: CoroutineDispatcher

    /**
     * Each provider field is a dagger Lazy, so the provider is built on the first get() and that
     * same instance is returned by later calls.
     */
    public lateinit var hotSplash: a_2<AdDisplayable>

    public lateinit var defaultSplash: a_2<AdDisplayable>

    public lateinit var ttftvInterstitial: a_2<InterstitialAdType>

    public lateinit var defaultInterstitial: a_2<InterstitialAdType>

    public lateinit var defaultBanner: a_2<AdLifecycle>

    public lateinit var adjustableBanner: a_2<AdLifecycle>

    public lateinit var ttftvBanner: a_2<AdLifecycle>

    public lateinit var ttftvInlineBanner: a_2<AdLifecycle>

    public lateinit var defaultRewarded: a_2<AdLoadable>

    public lateinit var defaultNative: a_2<NativeAdType>

    public lateinit var defaultDreamBubble: a_2<BannerAdType>

    public lateinit var defaultTalbeVio: a_2<AdType.TalbeVio>

    public lateinit var defaultAutoNews: a_2<AdType.AutoNews>

    public lateinit var defaultGameWallGrid: a_2<AdType.GameWallGrid>

    public lateinit var ttftvMrec: a_2<RewardedAdType>

    public lateinit var adProviderService: AdRepository

    /**
     * The Lazy may yield null, and appConfigUpdated then does nothing at all.
     */
    public lateinit var externalTracker: a_2<AdServiceProvider?>

    /**
     * updateSettings mutates this instance in place and compares isPaidUser and the factory list
     * before and after the change.
     */
    public lateinit var settings: AdsSettings

    public lateinit var environmentInfo: EnvironmentInfo

    public lateinit var legislationService: LegislationService

    public lateinit var persistenceService: PersistenceService

    public lateinit var updateService: NetworkUpdateService

    /**
     * Receives an action for each activity pause or resume and each lifecycle start or stop this
     * class observes.
     */
    public lateinit var lifecycleObserver: LifecycleObserver

    public lateinit var taskExecutorService: TaskExecutorService

    /**
     * Must be called before any other method, because every lateinit field here is filled by
     * the component's setup(); an earlier call throws UninitializedPropertyAccessException.
     */
    @UiThread
    public override fun init(applicationContext: Context, settings: AdsSettings) {
        propertyChangeSupport = PropertyChangeSupport(this)
        // The component is created once and shared by later init calls.
        if (!NavidadComponent.Holder.isInitialized()) {
            // The component receives this instance and the settings argument, but only on the
            // first init, because later calls reuse the stored component.
            NavidadComponent.Holder.instance = NavidadComponent2(
                HelperUtils(),
                applicationContext,
                this,
                propertyChangeSupport,
                settings,
                ActivityArgs()
            )
        }
        val navidadComponent = NavidadComponent.Holder.instance
        // Every line below reads fields that this call is expected to fill, so nothing may be
        // moved above it.
        navidadComponent.setup(this)
        // Here settings is the init argument, which shadows the field, so each factory passed in
        // is saved as a config on the repository.
        settings.adProviderProxyFactories.forEach { adProviderService.saveConfig(it) }
        val config: Config = navidadComponent.getConfig()
        persistenceService.initialize(applicationContext, config, environmentInfo)
        updateService.cacheConfig()
        loadNavidadAdProviders(appServices)
        // observeForever delivers the LiveData's current value at once if one is set, so
        // appConfigUpdated can run during init.
        observeFelisConfigChanges(config)
        // Lifecycle observers must be added on the main thread, so registration is deferred until
        // after init returns; a lifecycle already started then replays onStart, which clears the
        // forced stop flag.
        coroutineScope.launch(Dispatchers.Main) {
            FelisCore.getLifecycleOwner().lifecycle.addObserver(this@O7AdsNavidad)
        }
    }

    private fun observeFelisConfigChanges(
        felisConfig: Config
    ) {
        // A null Ads value is ignored, and any non-null value triggers a tracker refresh whatever
        // its contents.
        felisAdsConfigObserver = Observer { ads ->
            if (ads != null) {
                appConfigUpdated()
            }
        }
        felisAdsConfigLiveData = felisConfig.observe { getAds() }
        // With no lifecycle owner this observer stays attached until destroy removes it.
        felisAdsConfigLiveData.observeForever(felisAdsConfigObserver)
    }

    @VisibleForTesting
    internal fun appConfigUpdated() {
        // The tracker is fetched synchronously, but the id lookups and the update run in a
        // coroutine on the common scope.
        externalTracker.get()?.let { externalTracker ->
            coroutineScope.launch {
                val deviceId = environmentInfo.getUid()
                val sessionId = persistenceService.getAppQualityTrackingId()
                // Either id can be missing, and the tracker is updated only when both are present;
                // otherwise the refresh is silently skipped.
                if (sessionId != null && deviceId != null) {
                    LoggerProvider.getLogger()
                    withContext(mainDispatcher) {
                        externalTracker.update(context, sessionId, deviceId)
                    }
                }
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun loadNavidadAdProviders(appServices: AppServices) {
        // Each registrator returned by c_2.w() gets the same appServices, and registration order
        // follows that collection's order.
        c_2.w().forEach { registrator ->
            registrator.register(appServices)
        }
    }

    @UiThread
    public override fun loadInterstitial(
        activity: Activity,
        o7AdsLoadCallback: AdUnitsVisibilityListener
    ) {
        // Returns immediately: both the first get(), which may build the provider, and the load
        // itself run inside the launched coroutine, so results arrive only through the callback.
        coroutineScope.launch {
            defaultInterstitial.get().load(activity, o7AdsLoadCallback)
        }
    }

    public open fun loadHotSplash(
        activity: Activity,
        o7AdsLoadCallback: AdUnitsVisibilityListener
    ) {
        coroutineScope.launch {
            hotSplash.get().load(activity, o7AdsLoadCallback)
        }
    }

    public override fun loadSplash(
        activity: Activity,
        o7AdsLoadCallback: AdUnitsVisibilityListener
    ) {
        coroutineScope.launch {
            defaultSplash.get().load(activity, o7AdsLoadCallback)
        }
    }

    public override fun loadTtftvInterstitial(
        activity: Activity,
        o7AdsLoadCallback: AdUnitsVisibilityListener
    ) {
        coroutineScope.launch {
            ttftvInterstitial.get().load(activity, o7AdsLoadCallback)
        }
    }

    @UiThread
    public override fun loadRewarded(
        activity: Activity,
        o7AdsLoadCallback: AdUnitsVisibilityListener
    ) {
        coroutineScope.launch {
            defaultRewarded.get().load(activity, o7AdsLoadCallback)
        }
    }

    public override fun loadNative(
        activity: Activity,
        o7AdsLoadCallback: AdUnitsVisibilityListener
    ) {
        coroutineScope.launch {
            defaultNative.get().load(activity, o7AdsLoadCallback)
        }
    }

    @UiThread
    public override fun loadDreamBubble(
        activity: Activity,
        o7AdsLoadCallback: AdUnitsVisibilityListener
    ) {
        coroutineScope.launch {
            defaultDreamBubble.get().load(activity, o7AdsLoadCallback)
        }
    }

    @UiThread
    public override fun loadTalbeVio(
        activity: Activity,
        o7AdsLoadCallback: AdUnitsVisibilityListener
    ) {
        coroutineScope.launch {
            defaultTalbeVio.get().load(activity, o7AdsLoadCallback)
        }
    }

    @UiThread
    public override fun loadAutoNews(
        activity: Activity,
        o7AdsLoadCallback: AdUnitsVisibilityListener
    ) {
        coroutineScope.launch {
            defaultAutoNews.get().load(activity, o7AdsLoadCallback)
        }
    }

    override fun loadGameWallGrid(
        activity: Activity,
        o7AdsLoadCallback: AdUnitsVisibilityListener
    ) {
        coroutineScope.launch {
            defaultGameWallGrid.get().load(activity, o7AdsLoadCallback)
        }
    }

    @UiThread
    public override fun loadMrec(activity: Activity, o7AdsLoadCallback: AdUnitsVisibilityListener) {
        coroutineScope.launch {
            ttftvMrec.get().load(activity, o7AdsLoadCallback)
        }
    }

    public override fun preloadAdjustableBanners(
        activity: Activity,
        o7AdsLoadCallback: AdUnitsVisibilityListener
    ) {
        // Preloading works the same way as the load methods, launching on the common scope and
        // reporting through the callback.
        coroutineScope.launch {
            adjustableBanner.get().load(activity, o7AdsLoadCallback)
        }
    }

    public open fun preloadTtftvBanners(
        activity: Activity,
        o7AdsLoadCallback: AdUnitsVisibilityListener
    ) {
        coroutineScope.launch {
            ttftvBanner.get().load(activity, o7AdsLoadCallback)
        }
    }

    @UiThread
    public open fun preloadBanners(
        activity: Activity,
        o7AdsLoadCallback: AdUnitsVisibilityListener
    ) {
        coroutineScope.launch {
            defaultBanner.get().load(activity, o7AdsLoadCallback)
        }
    }

    public open fun preloadTtftvInlineBanners(
        activity: Activity,
        o7AdsLoadCallback: AdUnitsVisibilityListener
    ) {
        coroutineScope.launch {
            ttftvInlineBanner.get().load(activity, o7AdsLoadCallback)
        }
    }

    /**
     * Unlike the load calls, this runs get() on the caller's thread, so the first call can build
     * the native provider right here.
     */
    public open fun isNativeAdReady(): Boolean {
        return defaultNative.get().isReady().also {
            LoggerProvider.getLogger()
        }
    }

    @UiThread
    public override fun showInterstitial(
        activity: Activity,
        o7AdsShowCallback: AdEventListener
    ) {
        // Show calls run synchronously on the calling thread, and when no load has completed, the
        // outcome is whatever the provider reports through the callback.
        defaultInterstitial.get().show(activity, o7AdsShowCallback)
    }

    public open fun showHotSplash(
        activity: Activity,
        o7AdsShowCallback: AdEventListener
    ) {
        hotSplash.get().show(activity, o7AdsShowCallback)
    }

    public override fun showSplash(
        activity: Activity,
        o7AdsShowCallback: AdEventListener
    ) {
        defaultSplash.get().show(activity, o7AdsShowCallback)
    }

    public override fun showTtftvInterstitial(
        activity: Activity,
        o7AdsShowCallback: AdEventListener
    ) {
        ttftvInterstitial.get().show(activity, o7AdsShowCallback)
    }

    @UiThread
    public override fun showRewarded(
        activity: Activity,
        o7AdsShowCallback: AdEventListener
    ) {
        defaultRewarded.get().show(activity, o7AdsShowCallback)
    }

    public override fun showNative(
        activity: Activity,
        o7AdsShowCallback: AdEventListener,
        adViews: Map<String, View?>
    ) {
        // The named view map goes to the provider unchanged, and its values may be null.
        defaultNative.get().render(activity, o7AdsShowCallback, adViews)
    }

    public open fun closeNative() {
        // Native ads are destroyed here rather than hidden, unlike the dream bubble and banners.
        defaultNative.get().destroy()
    }

    @UiThread
    public override fun showDreamBubble(
        activity: Activity,
        container: ViewGroup,
        o7AdsShowCallback: AdEventListener
    ) {
        defaultDreamBubble.get().showInContainer(activity, container, o7AdsShowCallback)
    }

    public override fun closeDreamBubble() {
        defaultDreamBubble.get().hide()
    }

    @UiThread
    public override fun showTalbeVio(
        activity: Activity,
        o7AdsShowCallback: AdEventListener
    ) {
        defaultTalbeVio.get().show(activity, o7AdsShowCallback)
    }

    @UiThread
    public override fun showAutoNews(activity: Activity, o7AdsShowCallback: AdEventListener) {
        defaultAutoNews.get().show(activity, o7AdsShowCallback)
    }

    override fun showGameWallGrid(activity: Activity, o7AdsShowCallback: AdEventListener) {
        defaultGameWallGrid.get().show(activity, o7AdsShowCallback)
    }

    /**
     * Recomputed on every read by asking the game wall grid provider for its icons.
     */
    override val gameWallGridIconData: List<AdIconData>
        get() = defaultGameWallGrid.get().getIcons()

    override fun showMrec(
        activity: Activity,
        container: ViewGroup,
        o7AdsShowCallback: AdEventListener
    ) {
        // show expects a function that supplies the container, and this one always returns the
        // container given here.
        ttftvMrec.get().show({ container }, activity, o7AdsShowCallback)
    }

    public override fun closeMrec() {
        ttftvMrec.get().close()
    }

    public override fun startAdjustableBanners(
        activity: Activity,
        container: ViewGroup,
        o7AdsShowCallback: AdEventListener
    ) {
        adjustableBanner.get()
            .show({ container }, activity, o7AdsShowCallback)
    }

    @UiThread
    public override fun startBanners(
        activity: Activity,
        container: ViewGroup,
        o7AdsShowCallback: AdEventListener
    ) {
        defaultBanner.get().show({ container }, activity, o7AdsShowCallback)
    }

    public override fun startTtftvBanners(
        activity: Activity,
        container: ViewGroup,
        o7AdsShowCallback: AdEventListener
    ) {
        ttftvBanner.get().show({ container }, activity, o7AdsShowCallback)
    }

    @UiThread
    public override fun stopBanners() {
        defaultBanner.get().hide()
    }

    public override fun stopAdjustableBanners() {
        adjustableBanner.get().hide()
    }

    public override fun stopTtftvBanners() {
        ttftvBanner.get().hide()
    }

    public open fun startTtftvInlineBanners(
        activity: Activity,
        container: ViewGroup,
        o7AdsShowCallback: AdEventListener
    ) {
        ttftvInlineBanner.get().show({ container }, activity, o7AdsShowCallback)
    }

    public open fun stopTtftvInlineBanners() {
        ttftvInlineBanner.get().hide()
    }

    public override fun bannerPositionChanged() {
        // Only the default banner is reset, so adjustable and TTFTV banners are unaffected by a
        // position change.
        defaultBanner.get().reset()
    }

    public override fun bannerMaxHeight(): Int {
        // Derived by b_2.g0 from the default banner's current state, and no other banner is
        // consulted.
        return b_2.g0(defaultBanner.get().getState())
    }

    public override fun destroy() {
        // Detaches only what init attached; providers are left as they are. Calling this before
        // init throws because the LiveData field is lateinit.
        felisAdsConfigLiveData.removeObserver(felisAdsConfigObserver)
        FelisCore.getLifecycleOwner().lifecycle.removeObserver(this@O7AdsNavidad)
    }

    @UiThread
    override fun onPause(activity: Activity) {
        // The activity argument is unused, and only the action reaches the lifecycle observer.
        lifecycleObserver.updateLifecycle(
            AdObserverActions.CLIENT_ACTIVITY_PAUSE
        )
    }

    @UiThread
    override fun onResume(activity: Activity) {
        lifecycleObserver.updateLifecycle(
            AdObserverActions.CLIENT_ACTIVITY_RESUME
        )
    }

    override fun onStop(owner: LifecycleOwner) {
        //Tell ads that app went to background and stop ads.
        AdStopPoliciesRegistry.setForced(true)
        // The stop policy is forced before the observer hears about the stop, and onStart clears
        // it before announcing the start.
        lifecycleObserver.updateLifecycle(
            AdObserverActions.CLIENT_LIFECYCLE_STOP
        )
    }

    override fun onStart(owner: LifecycleOwner) {
        //Tell app that ads can be shown again.
        AdStopPoliciesRegistry.setForced(false)
        lifecycleObserver.updateLifecycle(
            AdObserverActions.CLIENT_LIFECYCLE_START
        )

    }

    /**
     * The suspend variants ask the provider whether the feature is available, while
     * isTalbeVioEnabled and isAutoNewsEnabled ask synchronously whether it is enabled.
     */
    public override suspend fun talbeVioEnabled(): Boolean {
        return defaultTalbeVio.get().isAvailable()
    }

    public override suspend fun autoNewsEnabled(): Boolean {
        return defaultAutoNews.get().isAvailable()
    }

    public open fun isTalbeVioEnabled(): Boolean {
        return defaultTalbeVio.get().isEnabled()
    }

    public open fun isAutoNewsEnabled(): Boolean {
        return defaultAutoNews.get().isEnabled()
    }

    public override val talbeVioIconPath: String?
        get() = defaultTalbeVio.get().getSource()

    /**
     * Collects the union of every proxy's dangerous permissions in first-seen order without
     * duplicates; proxies giving [A, B] and [B, C] yield [A, B, C]. A null proxy list throws
     * NullPointerException.
     */
    override val externalDangerousPermissions: List<String>
        get() = appServices.adProviderService.getProxies()!!.flatMapTo(LinkedHashSet<String>()) { proxy ->
            proxy.getDangerousPermissions()
        }.toList()

    public override fun updateSettings(update: l_2<AdsSettings, Unit>) {
        // Snapshots the two watched values, because the update lambda mutates the same settings
        // object and nothing else records the old state.
        val previousIsPaidUser = settings.isPaidUser
        val previousAdProviderProxyFactoriesHashCode = settings.adProviderProxyFactories
            .hashCode()

        update.invoke(settings)

        // A paid-status change, for example false to true, refreshes the tracker and asks the
        // update service to refresh if relevant data changed.
        if (previousIsPaidUser != settings.isPaidUser) {
            appConfigUpdated()
            updateService.refreshIfRelevantDataChanged()
        }
        // The factory list is compared by hash code, so replacing it with an equal list passes. A
        // changed list throws IllegalStateException only after the lambda has altered settings and
        // any paid-user refresh has already run.
        if (previousAdProviderProxyFactoriesHashCode != settings.adProviderProxyFactories
                .hashCode()
        ) {
            error("Updating adProviderProxyFactories after init() is not supported")
        }
    }

    /**
     * Read from appServices on each access rather than cached, so all launched loads share that
     * scope's dispatcher and cancellation, and any access before init throws.
     */
    internal val coroutineScope: CoroutineScope
        get() {
            return appServices.commonService.scope
        }
}
