/*
 * Connects an interstitial slot of the ad framework to an external provider reached through a
 * FullpageAdProviderProxy. The base class drives the lifecycle. showAd prepares legislation state
 * and then hands the proxy, the IBA state and the callback to
 * ExternalAdapterCommons.initializeAndLoad off the calling thread. loadAd and displayAd call the
 * proxy directly. Events coming back from the proxy pass through the callback field, which turns
 * them into the base class's schedule calls, so this one adapter instance handles traffic in both
 * directions.
 */
package com.ixtenix.inventory.navidad.adapters.external

import android.app.Activity
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import errors.LoadError
import errors.ShowError
import reporting.AdEventListener
import app.filter.AdapterFilter
import interstitial.InterstitialAdapterBase
import kotlinx.coroutines.launch
import tasks.ShowErrorTask as AdapterShowErrorTask
import app.ads.provider.FullpageAdProviderProxy
import app.ads.provider.ProxyCallback
import adapter.settings.AdapterSettings
import adapter.settings.AdapterSettingsImpl

/**
 * Adapter for external interstitial ad providers.
 *
 * Delegates loading and showing to [FullpageAdProviderProxy].
 */
open class ExternalInterstitialAdapter(
    config: NavidAdConfig.AdAdapterConfig,
    private val legislationEnabled: Boolean,
    priority: Int?,
    filters: List<AdapterFilter>,
    appServices: AppServices,
    taskExecutorService: TaskExecutorService,
    listener: AdEventListener,
    protected val interstitialAd: FullpageAdProviderProxy,
) : InterstitialAdapterBase(
    config.adProviderId,
    config.sdkId,
    config.isIba,
    priority ?: 1,
    filters,
    appServices,
    taskExecutorService,
    listener,
    config.score
) {
    /**
     * Kept from the config because getConfig and showAd still need it after construction;
     * getConfig also uses it as the test-mode flag.
     */
    private val iba = config.isIba

    /**
     * Created once per adapter and passed on every showAd call. A dismissal goes through the open
     * onAdDismissed so subclasses can extend it, and onShown does nothing here.
     */
    protected val callback: ProxyCallback = object : ProxyCallback {
        override fun onReset() = scheduleReset()
        override fun onDismissed() = this@ExternalInterstitialAdapter.onAdDismissed()
        override fun onLoad() = scheduleLoad(true)
        override fun onLoadError(error: LoadError) = scheduleShow(error)
        override fun onShowError(error: ShowError) {
            this@ExternalInterstitialAdapter.taskExecutorService.execute(
                AdapterShowErrorTask(this@ExternalInterstitialAdapter, error, 2)
            )
        }
        override fun onRelease() = scheduleRelease()
        override fun onExpire() = scheduleExpire()
        override fun onShown() {}
    }

    /**
     * Runs once at construction: only for the single provider id compared here is the store's
     * application flag set to false.
     */
    init {
        if (adProviderId == "kidoz") {
            store.application = false
        }
    }

    override fun getConfig(): AdapterSettingsImpl =
        AdapterSettings.Builder().apply {
            adUnitId = adNetworkName
            // Prefers the adapter's own ad units and falls back to the selection's; if both are
            // null, placement stays null.
            placement = adUnits?.id ?: selection?.adUnits?.id
            testMode = iba
            // Inside this branch legislationEnabled is true, so enabled is set to true; when
            // legislation is off, neither ibaStatus nor enabled is set by this code.
            if (legislationEnabled) {
                ibaStatus = getIbaStatus(adNetworkName)
                enabled = legislationEnabled
            }
        }.build()

    override fun loadAd() {
        interstitialAd.load()
    }

    override fun showAd(activity: Activity) {
        if (legislationEnabled) {
            initIbaStatus(adNetworkName, iba, appServices)
        }
        // launch returns at once, so showAd finishes before the proxy is initialized.
        // initIbaStatus above has already run synchronously, before buildIbaState is evaluated
        // inside the coroutine.
        appServices.commonService.scope.launch {
            ExternalAdapterCommons.initializeAndLoad(
                activity, interstitialAd, adNetworkName,
                buildIbaState(adNetworkName, iba, appServices.legislationService),
                appServices.legislationService, callback
            )
        }
    }

    override fun displayAd(activity: Activity) {
        interstitialAd.show(activity)
    }

    open fun onAdDismissed() {
        notifyAvailability()
    }
}
