/*
 * Declares the engine's ad calls, with separate load and show steps for interstitial and rewarded
 * ads. The dream bubble and promo news come as nested bindings from their getters, and native ad
 * events name the placement and promo they concern.
 */
package com.ixtenix.engine.inventory

/**
 * The engine's ad calls: interstitials, rewarded ads, the banner, native (promo) ads, the dream
 * bubble and promo news.
 */
interface InventoryBinding {

    val isAdsEnabled: Boolean

    fun getDreamBubble(): DreamBubbleBinding

    fun getPromoNews(): PromoNewsBinding

    fun loadInterstitialAd()

    fun showInterstitialAd()

    fun loadRewardedAd()

    fun showRewardedAd()

    fun setBannerAdPosition(alignment: Int)

    fun setBannerAdVisible(visible: Boolean)

    fun isBannerAdVisible(): Boolean

    fun startFetchingNativeAd(promoPlacementName: String, promoData: String)

    fun onNativeAdLoadFail(promoPlacementName: String, promoName: String, errorCode: String)

    fun onNativeAdShow(promoPlacementName: String, promoName: String)

    fun onNativeAdHide(promoPlacementName: String, promoName: String, reason: String)

    fun onNativeAdClick(promoPlacementName: String, promoName: String)

    interface DreamBubbleBinding {
        fun loadDreamBubble()

        fun openDreamBubble()

        fun closeDreamBubble()
    }

    /**
     * Declares no members of its own.
     */
    interface PromoNewsBinding
}
