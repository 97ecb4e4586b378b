/*
 * Boots the ads SDK under Robolectric and builds adapters the way a selection does. Each adapter
 * test makes one StartedAds and asks it for adapters built from configs made by adapterConfig. The
 * constructor starts the process and sets up an activity. It then initialises the ad manager
 * singleton with the given offline banners and proxies, and only after that reads the component
 * whose adapter provider adapters() uses. adapterConfig fills every config field, so a test only
 * has to name the SDK and the factory implementation.
 */
package com.ixtenix.inventory.navidad.adapters

import ad.factories.NavidadComponent
import ad.factories.NavidadComponent2
import adlisteners.AdsSettings
import ads.inventory.NavidadAdsProvider
import ads.mediation.DefaultAdapterProvider
import android.app.Activity
import app.ads.provider.AdFactory
import com.ixtenix.felis.startProcess
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.O7AdsNavidad
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import java.beans.PropertyChangeSupport
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * The ads SDK as the app starts it (the ad manager the app looks up, initialised with the app's
 * settings as AdsController does), and its adapters as a selection builds them from the ad config:
 * the component's adapter provider picks each config's factory.
 */
class StartedAds(offlineBanners: List<Int>? = null, proxies: List<AdFactory> = emptyList()) {
    /**
     * A fully set-up activity (created, started and resumed by setup()), passed to every load and
     * show in the tests.
     */
    val activity: Activity
    val ads: O7AdsNavidad
    val component: NavidadComponent2

    init {
        startProcess()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The SDK instance is taken from the provider's singleton holder and cast to O7AdsNavidad,
        // the type whose init and appServices the tests use.
        ads = NavidadAdsProvider.InstanceHolder.INSTANCE.get() as O7AdsNavidad
        // The proxies passed here are the network factories that the created adapters resolve by
        // the config's sdkId. offlineBanners is the drawable list the offline banner adapter
        // cycles through.
        ads.init(RuntimeEnvironment.getApplication(), AdsSettings(false, false, false, false, offlineBanners, proxies))
        // Read after init, as a NavidadComponent2, for the adapter-provider and
        // ad-storage-registry providers used by adapters() and by the tests.
        component = NavidadComponent.Holder.instance as NavidadComponent2
    }

    /** The adapters the SDK builds for [configs] of one block of a unit of [type]. */
    fun adapters(type: AdTypes, vararg configs: NavidAdConfig.AdAdapterConfig): List<AdAdapter> =
        (component.adapterProviderProvider.get() as DefaultAdapterProvider).createBlockAdapters(
            NavidAdConfig.BlockItemConfig().apply { adAdapterConfigs = configs.toList() },
            NavidAdConfig.AdUnitConfig().apply { id = type.name.lowercase(); this.type = type },
            NavidAdConfig.AdSelectorConfig().apply { adapterLoadTimeoutSecs = 5 },
            ads.appServices.commonService, PropertyChangeSupport(this),
        )
}

/** An ad-config entry for an adapter of [sdkId] served by [implementation]. */
fun adapterConfig(
    sdkId: String, implementation: String, providerId: String = sdkId.lowercase(),
    placements: Map<String, String> = emptyMap(), payload: RtbAdapterPayload = RtbAdapterPayload(), iba: Boolean = false,
) = NavidAdConfig.AdAdapterConfig().apply {
    // providerId defaults to the lowercased sdkId, so a test passing two configs of one SDK gives
    // each its own provider id to keep them apart.
    this.sdkId = sdkId; adProviderId = providerId; factoryImplementation = implementation
    // Collections the caller cannot set are given empty values. extObject carries the RTB payload,
    // which defaults to RtbAdapterPayload().
    placement = placements; ext = emptyMap(); extObject = payload; isIba = iba; filterList = emptyList(); customAgeSettings = emptyMap()
}
