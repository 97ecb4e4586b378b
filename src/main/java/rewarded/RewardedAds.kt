package rewarded

import com.ixtenix.felis.ads.FullScreenAdListener

/**
 * Separate type for rewarded full screen ads; it adds no members.
 */
interface RewardedAds : FullScreenAdListener
