package app.ads6

import android.app.Activity
import adlisteners.AdEventListener
import adlisteners.AdManager
import adlisteners.AdUnitsVisibilityListener
import com.ixtenix.engine.gamewall.data.GameWallIconData
import com.ixtenix.felis.ads.FullScreenAdsAutoLoadEvent
import com.ixtenix.felis.ads.FullScreenAdsBase
import com.ixtenix.felis.core.session.Session
import rewarded.RewardedAds

/**
 * Rewarded ads, the implementation that InventoryImplProvider finds through ServiceLoader: they
 * load and show through the ads API's rewarded unit, and reload when the app resumes and after a
 * failed load, with no cooldown.
 */
class AutoLoadRewardedAds : FullScreenAdsBase(), RewardedAds {

    override val autoLoadEventSet: Set<FullScreenAdsAutoLoadEvent> =
        setOf(FullScreenAdsAutoLoadEvent.OnResume, FullScreenAdsAutoLoadEvent.OnLoadFailed)

    override fun getRemainingCooldown(): Long = 0

    override suspend fun getLoadDelay(): Long = 0

    override fun shouldAutoLoad(): Boolean = true

    override fun requestAd(
        adManager: AdManager,
        activity: Activity,
        adUnitsVisibilityListener: AdUnitsVisibilityListener
    ): Unit? = o7Ads?.loadRewarded(activity, adUnitsVisibilityListener)

    override fun reportSession(session: Session) {
        session.scene = Session.Scene.RewardedVideo
    }

    override fun showAd(
        adManager: AdManager,
        activity: Activity,
        adEventListener: AdEventListener
    ): Unit? = o7Ads?.showRewarded(activity, adEventListener)

    /** The ads API serves no icon ads, so an icon-ad load always fails. */
    override fun loadIconAds(onAdsLoaded: () -> Unit, onAdsError: () -> Unit) = onAdsError()

    override fun getIconAdData(): List<GameWallIconData>? = null
}
