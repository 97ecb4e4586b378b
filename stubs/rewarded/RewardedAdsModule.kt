// Stand-in for the app's rewarded-ads module, which is not part of this tree (the inventory finds it
// through ServiceLoader, rewarded.RewardedAds): rewarded and icon ads answer "not available".
package rewarded

import android.content.Context
import ads.inventory.AdsProvider
import com.ixtenix.engine.gamewall.data.GameWallIconData

class RewardedAdsModule : RewardedAds {
    override fun load(arg: Context) {}
    override fun onFullScreenAdReady(provider: AdsProvider) {}
    override suspend fun isEnabled(): Boolean = false
    override fun loadAd(onLoad: () -> Unit, onFail: () -> Unit) = onFail()
    override fun show(onShow: (String) -> Unit, onClose: (String, Boolean) -> Unit, onFail: (String) -> Unit): Boolean = false
    override fun loadIconAds(onAdsLoaded: () -> Unit, onAdsError: () -> Unit) = onAdsError()
    override fun getIconAdData(): List<GameWallIconData>? = null
}
