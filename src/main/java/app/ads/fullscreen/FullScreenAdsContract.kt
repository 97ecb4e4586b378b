package app.ads.fullscreen

/**
 * Adds no members; it only narrows the interstitial contract to an internal type.
 */
internal interface FullScreenAdsContract : ads.fullscreen.FullScreenAdsContract
