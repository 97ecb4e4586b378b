/*
 * Connects a native ad slot to an external provider through a NativeAdProviderProxy. showAd
 * prepares legislation state and then launches initialization and loading through
 * ExternalAdapterCommons with the adapter's callback. loadAd, displayAd and destroy delegate
 * straight to the proxy. Provider events return through an ExternalNativeAdapterCallback bound to
 * this instance.
 */
package com.ixtenix.inventory.navidad.adapters.external

import android.app.Activity
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import reporting.AdEventListener
import app.filter.AdapterFilter
import kotlinx.coroutines.launch
import nativeads.NativeAdapterBase
import provider.NativeAdProviderProxy
import adapter.settings.AdapterSettings
import adapter.settings.AdapterSettingsImpl

/**
 * Adapter for external native ad providers.
 * Delegates ad handling to [NativeAdProviderProxy].
 */
class ExternalNativeAdapter(
    adProviderId: String,
    adNetworkName: String,
    private val iba: Boolean,
    private val legislationEnabled: Boolean,
    priority: Int?,
    filters: List<AdapterFilter>,
    appServices: AppServices,
    taskExecutorService: TaskExecutorService,
    listener: AdEventListener,
    private val nativeAd: NativeAdProviderProxy,
    score: Double,
) : NativeAdapterBase(
    adProviderId,
    adNetworkName,
    iba,
    priority?: 1,
    filters,
    appServices,
    taskExecutorService,
    listener,
    score
) {
    /**
     * Holds this adapter from construction onward, so proxy events can be routed back into its
     * schedule methods.
     */
    private val callback = ExternalNativeAdapterCallback(this)

    override fun getConfig(): AdapterSettingsImpl =
        AdapterSettings.Builder().apply {
            adUnitId = adNetworkName
            // Falls back from the adapter's ad units to the selection's; both missing leaves the
            // placement null.
            placement = adUnits?.id ?: selection?.adUnits?.id
            testMode = iba
            // Within this branch enabled can only become true; with legislation off, the IBA
            // fields are left untouched here.
            if (legislationEnabled) {
                ibaStatus = getIbaStatus(adNetworkName)
                enabled = legislationEnabled
            }
        }.build()

    override fun loadAd() {
        nativeAd.load()
    }

    override fun displayAd(activity: Activity) {
        nativeAd.show(activity)
    }

    override fun showAd(activity: Activity) {
        if (legislationEnabled) {
            initIbaStatus(adNetworkName, iba, appServices)
        }
        // Fire-and-forget launch on the common scope: showAd returns before the proxy has been
        // initialized or told to load.
        appServices.commonService.scope.launch {
            ExternalAdapterCommons.initializeAndLoad(
                activity, nativeAd, adNetworkName,
                buildIbaState(adNetworkName, iba, appServices.legislationService),
                appServices.legislationService,
                callback
            )
        }
    }

    override fun destroy() {
        nativeAd.destroy()
    }
}
