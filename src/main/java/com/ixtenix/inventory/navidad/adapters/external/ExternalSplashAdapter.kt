/*
 * Wraps a splash ad provider proxy as a splash adapter. loadAd prepares the IBA status when
 * legislation is enabled, then launches a coroutine on the common service scope that initializes
 * and loads the proxy. It passes a private Callback instance that turns the proxy's events into
 * the base adapter's schedule and notify calls. Show errors are posted to the task executor,
 * dismissal reports availability and a shown event does nothing. getConfig builds the ad unit id,
 * placement, test mode and, under legislation, the IBA status.
 */
package com.ixtenix.inventory.navidad.adapters.external

import android.app.Activity
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import errors.LoadError as AdLoadError
import errors.ShowError as AdShowError
import reporting.AdEventListener
import app.filter.AdapterFilter
import kotlinx.coroutines.launch
import app.ads.provider.ProxyCallback
import app.ads.provider.AdAdapter2 as SplashAdProviderProxy
import adapter.settings.AdapterSettingsImpl
import splash.SplashAdapter
import tasks.ShowErrorTask as AdapterEventRunnable

/**
 * Unlike the rewarded adapter, priority is non-null and passed through unchanged, and the IBA flag
 * is kept as a property.
 */
class ExternalSplashAdapter(
    adProviderId: String,
    sdkId: String,
    private val iba: Boolean,
    private val legislationEnabled: Boolean,
    priority: Int,
    filters: List<AdapterFilter>?,
    appServices: AppServices,
    taskExecutorService: TaskExecutorService,
    listener: AdEventListener,
    private val splashAd: SplashAdProviderProxy,
    score: Double
) : SplashAdapter(
    adProviderId = adProviderId,
    adNetwork = sdkId,
    mIba = iba,
    priority = priority,
    filters = filters,
    appServices = appServices,
    taskExecutorService = taskExecutorService,
    listener = listener,
    score = score
) {

    /**
     * One Callback is created per adapter and reused for every load launched by loadAd.
     */
    private val callback: Callback = Callback(this)

    override fun getConfig(): AdapterSettingsImpl {
        return AdapterSettingsImpl.Builder().apply {
            adUnitId = adNetworkName
            // Uses the selection's ad unit id when adUnits is null, and stays null if both are.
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
        splashAd.destroy()
    }

    override fun displayAd(activity: Activity) {
        splashAd.show(activity)
    }

    override fun loadAd(activity: Activity) {
        if (legislationEnabled) {
            initIbaStatus(adNetworkName, iba, appServices)
        }

        // Returns at once, and the load outcome reaches callback later.
        appServices.commonService.scope.launch {
            ExternalAdapterCommons.initializeAndLoad(
                activity = activity,
                adInstance = splashAd,
                adapterId = adNetworkName,
                legislationData = buildIbaState(adNetworkName, iba, appServices.legislationService),
                legislationService = appServices.legislationService,
                proxyCallback = callback
            )
        }
    }

    /**
     * Holds the adapter explicitly because, as a nested class that is not inner, it has no
     * reference to an outer instance.
     */
    private class Callback(private val adapter: ExternalSplashAdapter) : ProxyCallback {
        override fun onLoad() {
            adapter.scheduleLoad(true)
        }

        override fun onLoadError(error: AdLoadError) {
            adapter.scheduleShow(error)
        }

        override fun onShown() {
            // No additional handling needed for splash ads
        }

        override fun onShowError(adShowError: AdShowError) {
            adapter.taskExecutorService.execute(AdapterEventRunnable(adapter, adShowError, 2))
        }

        override fun onDismissed() {
            adapter.notifyAvailability()
        }

        override fun onReset() {
            adapter.scheduleReset()
        }

        override fun onRelease() {
            adapter.scheduleRelease()
        }

        override fun onExpire() {
            adapter.scheduleExpire()
        }
    }
}
