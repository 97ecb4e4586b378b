package rewarded

import android.app.Activity
import adlisteners.AdEventListener
import adlisteners.AdManager
import adlisteners.AdUnitsVisibilityListener
import com.ixtenix.engine.gamewall.data.GameWallIconData
import com.ixtenix.felis.ads.FullScreenAdsAutoLoadEvent
import com.ixtenix.felis.ads.FullScreenAdsBase
import com.ixtenix.felis.core.session.Session

/**
 * The rewarded ads module (ServiceLoader, see InventoryImplProvider): loads and shows through the
 * ad manager's rewarded unit and reloads after a show or a failed load; the game wall's icon ads
 * are the ad manager's game-wall grid icons.
 */
class RewardedAdsImpl : FullScreenAdsBase(), RewardedAds {

    override val autoLoadEventSet: Set<FullScreenAdsAutoLoadEvent> =
        setOf(FullScreenAdsAutoLoadEvent.OnResume, FullScreenAdsAutoLoadEvent.OnLoadFailed)

    override fun getRemainingCooldown(): Long = 0L

    override suspend fun getLoadDelay(): Long = 0L

    override fun shouldAutoLoad(): Boolean = true

    override fun requestAd(adManager: AdManager, activity: Activity, listener: AdUnitsVisibilityListener): Unit? =
        o7Ads?.loadRewarded(activity, listener)

    override fun showAd(adManager: AdManager, activity: Activity, listener: AdEventListener): Unit? =
        o7Ads?.showRewarded(activity, listener)

    override fun reportSession(session: Session) {
        session.scene = Session.Scene.RewardedVideo
    }

    override fun loadIconAds(onAdsLoaded: () -> Unit, onAdsError: () -> Unit) {
        if (getIconAdData().isNullOrEmpty()) onAdsError() else onAdsLoaded()
    }

    override fun getIconAdData(): List<GameWallIconData>? =
        o7Ads?.gameWallGridIconData?.map { GameWallIconData(it.adId, it.iconUrl, it.name) }
}
