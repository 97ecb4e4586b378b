/*
 * Holds ad settings as properties that can be changed after construction; each is @Volatile, so a
 * write on one thread is seen by reads on others.
 */
package adlisteners

import app.ads.provider.AdFactory

class AdsSettings(
    @Volatile var isAdaptiveBannersEnabled: Boolean,
    @Volatile var isPaidUser: Boolean,
    @Volatile var isSmartBannerEnabled: Boolean,
    @Volatile var isAppQualityTrackingTestMode: Boolean,
    @Volatile var offlineBannerResources: List<Int>?,
    @Volatile var adProviderProxyFactories: List<AdFactory>
) {

    override fun toString(): String {
        // Lists every property in order, under the label O7AdsSettings rather than the class name.
        return "O7AdsSettings(isAdaptiveBannersEnabled=$isAdaptiveBannersEnabled, isPaidUser=$isPaidUser, " +
                "isSmartBannerEnabled=$isSmartBannerEnabled, isAppQualityTrackingTestMode=$isAppQualityTrackingTestMode, " +
                "offlineBannerResources=$offlineBannerResources, adProviderProxyFactories=$adProviderProxyFactories" +
                ")"
    }

}
