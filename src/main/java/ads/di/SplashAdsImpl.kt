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
    override suspend fun loadDelay() = 0L

    /**
     * Returns null when _o7Ads is null, and no load is requested.
     */
    override fun requestAd(adManager: AdManager, activity: Activity, listener: AdUnitsVisibilityListener) = _o7Ads?.loadSplash(activity, listener)

    override fun reportSession(session: Session) {
        // Sets the scene on currentSession; the passed session is not read.
        currentSession.scene = Session.Scene.SplashAd
    }

    override fun showAd(adManager: AdManager, activity: Activity, listener: AdEventListener) = _o7Ads?.showSplash(activity, listener)

    override val remainingCooldown get() = 0L

    override val shouldAutoLoad get() = false
}
