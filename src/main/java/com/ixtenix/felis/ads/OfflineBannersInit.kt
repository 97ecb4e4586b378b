/*
 * Packs the ad manager's start-up into a Supplier so it runs as one deferred step. The
 * controller's settingsManager and activity are read when invoke runs, not when the object is
 * built.
 */
package com.ixtenix.felis.ads

import adlisteners.AdsSettings
import app.ads.provider.AdFactory
import app.functions.Supplier

/**
 * The inventory initialisation AdsController.updateAdSettings runs under the performance tracker:
 * the ad manager is initialised with the controller's activity and settings built from the
 * arguments (adaptive banners, paid user, the external ad factories). No offline banner images
 * are configured, so the offline banner reports a load failure. Nothing happens without an ad
 * manager.
 */
class OfflineBannersInit(
    private val controller: AdsController,
    private val adapterMode: Boolean,
    private val isMrecMode: Boolean,
    private val externalAds: List<AdFactory?>?
) : Supplier<Any> {
    override fun invoke(): Any {
        // orEmpty and filterNotNull turn a null list into an empty one and [f, null] into [f], so
        // the settings never hold null factories.
        controller.settingsManager?.init(
            controller.activity,
            AdsSettings(
                isAdaptiveBannersEnabled = adapterMode,
                isPaidUser = isMrecMode,
                isSmartBannerEnabled = false,
                isAppQualityTrackingTestMode = false,
                offlineBannerResources = null,
                adProviderProxyFactories = externalAds.orEmpty().filterNotNull()
            )
        )
        // Unit serves as the Supplier result, since there is nothing to return.
        return Unit
    }
}
