package ads.di

import android.app.Activity
import com.ixtenix.felis.ads.FullScreenAdsBase
import com.ixtenix.felis.core.session.Session
import adlisteners.AdEventListener
import adlisteners.AdManager
import adlisteners.AdUnitsVisibilityListener

class SplashAdsImpl : FullScreenAdsBase(), SplashAds {

    /**
     * Splash ads load at once, have no cooldown and are never loaded automatically.
     */
    override suspend fun getLoadDelay() = 0L

    /**
     * Returns null when o7Ads is null, and no load is requested.
     */
    override fun requestAd(adManager: AdManager, activity: Activity, listener: AdUnitsVisibilityListener) = o7Ads?.loadSplash(activity, listener)

    override fun reportSession(session: Session) {
        // Sets the scene on the session field; the passed session is not read.
        this.session.scene = Session.Scene.SplashAd
    }

    override fun showAd(adManager: AdManager, activity: Activity, listener: AdEventListener) = o7Ads?.showSplash(activity, listener)

    override fun getRemainingCooldown() = 0L

    override fun shouldAutoLoad() = false
}
