/*
 * Wraps an external full-page ad provider proxy as a rewarded adapter, with settings taken from
 * the given config. showAd launches a coroutine on the common service scope that initializes and
 * loads the proxy with legislation data. The proxy reports back through the shared callback
 * object, which forwards each event to the base adapter's schedule and notify methods or posts it
 * to the task executor. displayAd, loadAd and cleanupAd pass straight through to the proxy.
 */
package com.ixtenix.inventory.navidad.adapters.external

import android.app.Activity
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import errors.LoadError as AdLoadError
import errors.ShowError as AdShowError
import reporting.AdEventListener
import app.filter.AdapterFilter
import kotlinx.coroutines.launch
import app.ads.provider.FullpageAdProviderProxy
import app.ads.provider.ProxyCallback
import rewarded.RewardedAdapter
import adapter.settings.AdapterSettingsImpl
import tasks.ShowErrorTask as AdapterEventRunnable

/**
 * A null priority becomes 1 before it reaches RewardedAdapter, for example a null value is
 * registered as priority 1.
 */
open class ExternalRewardedAdapter(
    config: NavidAdConfig.AdAdapterConfig,
    private val legislationEnabled: Boolean,
    priority: Int?,
    filters: List<AdapterFilter>?,
    appServices: AppServices,
    taskExecutorService: TaskExecutorService,
    listener: AdEventListener,
    protected val rewardedAd: FullpageAdProviderProxy,
) : RewardedAdapter(
    adNetworkName = config.adProviderId,
    adNetwork = config.sdkId,
    mIba = config.isIba,
    priority = priority ?: 1,
    filters = filters,
    appServices = appServices,
    taskExecutorService = taskExecutorService,
    listener = listener,
    score = config.score,
) {

    companion object {
        const val NETWORK_KIDOZ = "kidoz"
    }

    /**
     * Kept as a property because config is only a constructor parameter, and getConfig and showAd
     * still need the flag after construction.
     */
    private val iba: Boolean = config.isIba

    /**
     * Single listener handed to the proxy in showAd, which routes each proxy event back into this
     * adapter; show errors and rewards are posted to the task executor.
     */
    protected val callback: ProxyCallback = object : ProxyCallback {
        override fun onLoad() {
            scheduleLoad(true)
        }

        override fun onLoadError(error: AdLoadError) {
            scheduleShow(error)
        }

        override fun onShown() {
            notifyShown()
        }

        override fun onShowError(adShowError: AdShowError) {
            this@ExternalRewardedAdapter.taskExecutorService.execute(
                AdapterEventRunnable(this@ExternalRewardedAdapter, adShowError, 2)
            )
        }

        override fun onDismissed() {
            onAdDismissed()
        }

        override fun onReset() {
            scheduleReset()
        }

        override fun onRelease() {
            scheduleRelease()
        }

        override fun onExpire() {
            scheduleExpire()
        }

        // The earned reward completes the ad as rewarded, on the executor like the other reports.
        override fun onRewarded() {
            val adapter = this@ExternalRewardedAdapter
            adapter.taskExecutorService.execute { adapter.adAdapterCallbackDispatcher.onAdCompleted(adapter, true) }
        }
    }

    init {
        // Only a provider id equal to NETWORK_KIDOZ turns store.application off, once at
        // construction.
        if (adProviderId == NETWORK_KIDOZ) {
            store.application = false
        }
    }

    override fun getConfig(): AdapterSettingsImpl {
        return AdapterSettingsImpl.Builder().apply {
            adUnitId = adNetworkName
            // Falls back to the selection's ad unit id, and placement stays null when both are
            // absent.
            placement = adUnits?.id ?: selection?.adUnits?.id
            testMode = iba
            // ibaStatus and enabled are set only under legislation, so enabled is then always
            // true.
            if (legislationEnabled) {
                ibaStatus = getIbaStatus(adNetworkName)
                enabled = legislationEnabled
            }
        }.build()
    }

    override fun cleanupAd() {
        rewardedAd.destroy()
    }

    override fun loadAd() {
        rewardedAd.load()
    }

    override fun showAd(activity: Activity) {
        // initIbaStatus runs on the caller's thread before the coroutine launches, and so ahead of
        // the buildIbaState call inside it.
        if (legislationEnabled) {
            initIbaStatus(adNetworkName, iba, appServices)
        }

        appServices.commonService.scope.launch {
            ExternalAdapterCommons.initializeAndLoad(
                activity = activity,
                adInstance = rewardedAd,
                adapterId = adNetworkName,
                legislationData = buildIbaState(adNetworkName, iba, appServices.legislationService),
                legislationService = appServices.legislationService,
                proxyCallback = callback
            )
        }
    }

    override fun displayAd(activity: Activity) {
        rewardedAd.show(activity)
    }

    /**
     * Open so subclasses can change dismissal handling, and by default it only reports
     * availability.
     */
    open fun onAdDismissed() {
        notifyAvailability()
    }
}
