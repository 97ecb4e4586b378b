/*
 * Adapts the base full screen flow to the game wall grid. Load and show are passed to the ad
 * manager held in o7Ads. The timing hooks turn off delay, cooldown and automatic loading, so the
 * grid loads only when asked.
 */
package fullscreen

import android.app.Activity
import adlisteners.AdEventListener
import adlisteners.AdManager
import adlisteners.AdUnitsVisibilityListener
import com.ixtenix.felis.ads.FullScreenAdsBase
import com.ixtenix.felis.core.session.Session

/**
 * The game wall grid full screen ad (AdsApi.gameWallGrid), built by FullScreenAdsFactory.
 */
class FullScreenAdsImpl : FullScreenAdsBase(), FullScreenAdsHandle {

    /**
     * Loads at once, has no cooldown and is never loaded automatically.
     */
    override suspend fun getLoadDelay() = 0L

    override fun getRemainingCooldown() = 0L

    override fun shouldAutoLoad() = false

    /**
     * Returns null when o7Ads is null, and no load is requested.
     */
    override fun requestAd(adManager: AdManager, activity: Activity, listener: AdUnitsVisibilityListener) =
        o7Ads?.loadGameWallGrid(activity, listener)

    /**
     * Like requestAd, this does nothing and returns null when o7Ads is null; the listener gets
     * nothing from this call.
     */
    override fun showAd(adManager: AdManager, activity: Activity, listener: AdEventListener) =
        o7Ads?.showGameWallGrid(activity, listener)

    /**
     * The grid shows the maker's other games: the session's scene becomes CrossPromo.
     */
    override fun reportSession(session: Session) {
        // The passed session is not read; the facade's own session field, filled by attachAds, is
        // the one changed.
        this.session.scene = Session.Scene.CrossPromo
    }
}
