/*
 * Connects FullScreenAdsBase to the rewarded-video and game-wall grid calls of the nullable o7Ads
 * manager. requestAd and showAd hand the activity and listener to o7Ads' rewarded load and show.
 * loadIconAds and getIconAdData serve the game wall from the same manager's grid. Cooldown and
 * load delay are zero, and auto-loading is off.
 */
package rewarded

import android.app.Activity
import adlisteners.AdEventListener
import adlisteners.AdManager
import adlisteners.AdUnitsVisibilityListener
import com.ixtenix.engine.gamewall.data.GameWallIconData
import com.ixtenix.felis.ads.FullScreenAdsBase
import com.ixtenix.felis.core.session.Session
import com.ixtenix.inventory.api.core.AdUnits

/**
 * The rewarded full screen ads module (found by ServiceLoader as rewarded.RewardedAds): rewarded
 * videos loaded and shown through the ad manager, with no cooldown; the game wall's icon ads are
 * the ad manager's game-wall grid ads.
 */
class AutoLoadRewardedAds : FullScreenAdsBase(), RewardedAds {

    override fun getRemainingCooldown(): Long = 0

    override fun shouldAutoLoad(): Boolean = false

    override suspend fun getLoadDelay(): Long = 0

    override fun reportSession(session: Session) {
        session.scene = Session.Scene.RewardedVideo
    }

    /**
     * Returns null and starts nothing while o7Ads is null; otherwise it returns Unit once
     * loadRewarded returns.
     */
    override fun requestAd(
        adManager: AdManager,
        activity: Activity,
        adUnitsVisibilityListener: AdUnitsVisibilityListener
    ): Unit? = o7Ads?.loadRewarded(activity, adUnitsVisibilityListener)

    override fun showAd(
        adManager: AdManager,
        activity: Activity,
        adEventListener: AdEventListener
    ): Unit? = o7Ads?.showRewarded(activity, adEventListener)

    /** As in the load of the base class, onAdHidden reports a loaded unit and onAdShown a failed one. */
    override fun loadIconAds(onAdsLoaded: () -> Unit, onAdsError: () -> Unit) {
        // Without a manager, the error callback runs at once and synchronously, before any load
        // starts.
        val adManager = o7Ads ?: return onAdsError()
        adManager.loadGameWallGrid(activity, object : AdUnitsVisibilityListener {
            override fun onAdShown(adUnits: AdUnits) = onAdsError()

            override fun onAdHidden(adUnits: AdUnits) = onAdsLoaded()
        })
    }

    /**
     * Null while o7Ads or its grid data is null. Otherwise it holds one GameWallIconData per grid
     * entry, in the same order, copying only adId, iconUrl and name.
     */
    override fun getIconAdData(): List<GameWallIconData>? =
        o7Ads?.gameWallGridIconData?.map { GameWallIconData(it.adId, it.iconUrl, it.name) }
}
