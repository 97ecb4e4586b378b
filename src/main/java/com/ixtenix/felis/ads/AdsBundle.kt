/*
 * Holds a banner, an interstitial and a medium-rectangle ad together, and acts as an
 * AdsApi.AdsHostListener.
 */
package com.ixtenix.felis.ads

import com.ixtenix.felis.ads.banner.Banner
import com.ixtenix.felis.ads.mrec.MediumRectangle
import ads.fullscreen.FullScreenAdsContract

class AdsBundle(
    val banner: Banner,
    val interstitial: FullScreenAdsContract,
    val mediumRectangle: MediumRectangle
) : AdsApi.AdsHostListener
