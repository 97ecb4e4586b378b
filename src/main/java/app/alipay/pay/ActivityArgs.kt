package app.alipay.pay

import app.ads.provider.AdFactory

/**
 * Arguments handed from the activity to the ads it hosts. [fromFactory] turns the activity's own
 * ad factory (the cross-promo interstitial) into the external ad list that AdsApi.updateAdSettings
 * takes.
 */
class ActivityArgs {
    companion object {
        @JvmStatic
        fun fromFactory(factory: AdFactory?): List<AdFactory?> = listOf(factory)
    }
}
