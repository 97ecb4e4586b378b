package app.alipay.pay

import app.ads.provider.AdFactory

/**
 * Arguments handed to the ads set-up of an activity.
 */
class ActivityArgs {

    companion object {
        /**
         * The external ad factories of the ads settings (AdsApi.updateAdSettings) made of [factory]
         * alone: the engine's cross-promo interstitial.
         */
        @JvmStatic
        fun fromFactory(factory: AdFactory?): List<AdFactory?> = listOf(factory)
    }
}
