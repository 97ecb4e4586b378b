/*
 * Extends FullScreenAdListener with game-wall icon ads: loadIconAds reports through one of two
 * callbacks, and getIconAdData reads the loaded entries.
 */
package rewarded

import com.ixtenix.engine.gamewall.data.GameWallIconData
import com.ixtenix.felis.ads.FullScreenAdListener

/**
 * Rewarded full screen ads; they also serve the game wall's icon ads (GameWallBindingImpl).
 */
interface RewardedAds : FullScreenAdListener {
    fun loadIconAds(onAdsLoaded: () -> Unit, onAdsError: () -> Unit)

    /** The loaded icon ads, null when none are loaded. */
    fun getIconAdData(): List<GameWallIconData>?
}
