/*
 * Gives Java callers two static iterators of full screen ad modules. Each rewardedAds call builds
 * a new ServiceLoader, which creates providers lazily during iteration.
 */
package services

import ad.factories.MiscAdUtils
import rewarded.RewardedAds
import java.util.ServiceLoader

/**
 * Finds the full screen ad implementation modules. Interstitials come from the app's fixed list
 * (MiscAdUtils.analyticsServices); rewarded ads are looked up with ServiceLoader.
 */
object FullScreenServiceLookup {
    @JvmStatic
    fun interstitials(): Iterator<Any> = MiscAdUtils.analyticsServices

    @JvmStatic
    fun rewardedAds(): Iterator<Any> =
        ServiceLoader.load(RewardedAds::class.java, RewardedAds::class.java.classLoader).iterator()
}
