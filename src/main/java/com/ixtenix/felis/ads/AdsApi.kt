/*
 * Groups one activity's ad handles: the banner, dream bubble, auto news, TalbeVio, splash and game
 * wall grid are always present, while interstitial and rewarded ads may be null and must be
 * checked.
 */
package com.ixtenix.felis.ads

import ads.di.SplashAds
import ads.fullscreen.FullScreenAdsContract
import app.ads.provider.AdFactory
import com.ixtenix.felis.ads.autonews.AutoNewsAds
import com.ixtenix.felis.ads.banner.Banner
import com.ixtenix.felis.ads.dreambubble.DreamBubble
import com.ixtenix.felis.ads.talbevio.TalbeVio
import fullscreen.FullScreenAdsHandle
import rewarded.RewardedAds

/**
 * The ads inventory of one activity (AdsController): every ad facade plus the banner and dream
 * bubble switches. getAds hands it out.
 */
interface AdsApi {
    val banner: Banner
    val interstitialAds: FullScreenAdsContract?
    val rewardedAds: RewardedAds?
    val autoNews: AutoNewsAds
    val talbeVio: TalbeVio
    val dreamBubble: DreamBubble
    val splashAd: SplashAds
    val gameWallGrid: FullScreenAdsHandle

    fun isBannerEnabled(): Boolean
    /**
     * OfflineBannersInit shows where these go: adapterMode turns on adaptive banners, isMrecMode
     * becomes the paid-user flag, and null entries are dropped from externalAds.
     */
    fun updateAdSettings(adapterMode: Boolean, isMrecMode: Boolean, externalAds: List<AdFactory?>?)
    fun setBannerVisible(visible: Boolean)
    fun setDreamBubbleVisible(visible: Boolean)

    /**
     * Marks a bundle of ad facades handed to a host (AdsBundle, the TTFTV host of AdsController).
     */
    interface AdsHostListener
}
