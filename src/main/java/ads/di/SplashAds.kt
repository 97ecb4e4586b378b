package ads.di

import com.ixtenix.felis.ads.FullScreenAds

/**
 * Separate type for splash ads; it adds no members.
 */
interface SplashAds : FullScreenAds
