package app.ads.fullscreen

import com.ixtenix.felis.ads.FullScreenAds

/**
 * Adds no members; it only narrows FullScreenAds to an internal type.
 */
internal interface FullScreenAdsContract : FullScreenAds
