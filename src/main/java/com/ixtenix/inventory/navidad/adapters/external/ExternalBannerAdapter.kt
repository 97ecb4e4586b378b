/*
 * Serves banner ads through a BannerAdProviderProxy and turns the proxy's events into calls on the
 * base class scheduler. showAd counts the attempt and builds legislation state on the app's common
 * coroutine scope. It then passes the proxy and the shared callback to
 * ExternalAdapterCommons.initializeAndLoad, keyed by network name. That call ends either in
 * onLoadError or in the proxy presenting with the callback. From then on, each proxy event goes
 * through the callback to a schedule method or to onAdReady. Sizing, loading and the view all come
 * straight from the proxy.
 */
package com.ixtenix.inventory.navidad.adapters.external

import android.app.Activity
import android.view.View
import adapter.settings.AdapterSettingsImpl
import errors.LoadError
import errors.ShowError
import reporting.AdEventListener
import app.filter.AdapterFilter
import app.ads.provider.BannerAdProviderProxy
import app.ads.provider.ProxyCallback
import bannerbase.BannerAdapterBase
import com.ixtenix.inventory.api.core.BannerAdSizes
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import kotlinx.coroutines.launch
import tasks.ShowErrorTask

open class ExternalBannerAdapter(
    config: NavidAdConfig.AdAdapterConfig,
    private val trackingEnabled: Boolean,
    priority: Int, // aka loadCount
    retryLimit: Int,
    retryInterval: Int,
    filters: List<AdapterFilter>,
    appServices: AppServices,
    taskExecutorService: TaskExecutorService,
    eventListener: AdEventListener,
    protected val bannerDelegate: BannerAdProviderProxy,
) : BannerAdapterBase(
    adapterId = config.adProviderId,
    baseAdNetworkName = config.sdkId,
    iba = config.isIba,
    loadCount = priority,
    retryCount = retryLimit,
    retryInterval = retryInterval,
    filters = filters,
    appServices = appServices,
    taskExecutorService = taskExecutorService,
    adEventListener = eventListener,
    defaultScore = config.score,
) {
    /**
     * Kept here because getConfig uses it as testMode and showAd needs it to build the legislation
     * state.
     */
    private val iba = config.isIba

    init {
        // Network names are matched case-insensitively. Kidoz turns off the visibility check,
        // bytedance and bidmachine turn off the size check, and every other network keeps the
        // defaults.
        when (adNetworkName.lowercase()) {
            "kidoz" -> getBannerSettings().visibilityCheckEnabled = false
            "bytedance", "bidmachine" -> getBannerSettings().sizeCheckEnabled = false
        }
    }

    override fun getConfig(): AdapterSettingsImpl =
        AdapterSettingsImpl.Builder()
            .apply {
                // priority reads loadCount at call time, so it reflects every showAd made so far.
                // width takes retryCount and height is fixed at 1.
                priority = loadCount.get()
                adUnitId = adNetworkName
                // Falls back to the selection's ad units when adUnits is null, and it is null if
                // both are missing.
                placement = adUnits?.id ?: selection?.adUnits?.id
                testMode = iba
                width = retryCount
                height = 1
            }
            .also {
                // The IBA status and enabled fields are set only when tracking is on; otherwise
                // the builder's defaults stay.
                if (trackingEnabled) {
                    it.ibaStatus = getIbaStatus(adNetworkName)
                    it.enabled = trackingEnabled
                }
            }
            .build()

    override fun getMaxSize(activity: Activity): BannerAdSizes {
        return bannerDelegate.getMaxAdaptiveSize(activity)
    }

    override fun loadAd() {
        bannerDelegate.load()
    }

    override fun showAd(activity: Activity) {
        // The count goes up before initialization starts, so a failed attempt still counts. For
        // example, loadCount 2 becomes 3, and getConfig then reports priority 3.
        loadCount.incrementAndGet()

        if (trackingEnabled) {
            initIbaStatus(adNetworkName, iba, appServices)
        }
        // Launching on the common scope lets showAd return at once; the outcome arrives later
        // through callback.
        appServices.commonService.scope.launch {
            val legislationData =
                buildIbaState(adNetworkName, iba, appServices.legislationService)
            // Using the network name as the mutex key makes every adapter instance for the same
            // network initialize one at a time.
            ExternalAdapterCommons.initializeAndLoad(
                activity = activity,
                adInstance = bannerDelegate,
                adapterId = adNetworkName,
                legislationData = legislationData,
                legislationService = appServices.legislationService,
                proxyCallback = callback,
            )
        }
    }

    /**
     * Returns whatever view the proxy builds, which may be null.
     */
    override fun getView(): View? {
        return bannerDelegate.show()
    }

    /**
     * The proxy receives this single object through initializeAndLoad. Every event except
     * onDismissed is handed to the base class scheduler or to onAdReady rather than being handled
     * here.
     */
    protected val callback: ProxyCallback =
        object : ProxyCallback {
            override fun onExpire() {
                scheduleExpire()
            }

            override fun onShown() {
                this@ExternalBannerAdapter.onAdReady()
            }

            // A banner is not dismissed like a full-screen ad.
            override fun onDismissed() {}

            override fun onLoad() {
                scheduleLoad(true)
            }

            override fun onLoadError(loadError: LoadError) {
                scheduleShow(loadError)
            }

            override fun onShowError(adShowError: ShowError) {
                this@ExternalBannerAdapter.taskExecutorService.execute(
                    ShowErrorTask(this@ExternalBannerAdapter, adShowError, 2),
                )
            }

            override fun onReset() {
                scheduleReset()
            }

            override fun onRelease() {
                scheduleRelease()
            }
        }

    /**
     * Open so that subclasses can react when the proxy reports the banner as shown; by default it
     * only notifies availability.
     */
    protected open fun onAdReady() {
        notifyAvailability()
    }

    /**
     * Reports the current banner size, while getMaxSize reports the largest adaptive size for the
     * activity.
     */
    override fun getSize(activity: Activity): BannerAdSizes {
        return bannerDelegate.getBannerSize(activity)
    }
}
