/*
 * Interstitial ads that load automatically on resume, after a failed load, after a show finishes
 * and on a new session. getLoadDelay and getRemainingCooldown each take the largest of several
 * computeDelay results and 0. This way the most restrictive wait wins and the result is never
 * negative. Loading and showing are handed to o7Ads, and both give null when o7Ads is absent.
 */
package app.ads.fullscreen

import android.app.Activity
import adlisteners.AdEventListener
import adlisteners.AdManager
import adlisteners.AdUnitsVisibilityListener
import com.ixtenix.felis.ads.FullScreenAdsAutoLoadEvent
import com.ixtenix.felis.ads.FullScreenAdsBase
import com.ixtenix.felis.core.session.Session

internal class TtftvFullScreenAds : FullScreenAdsBase(), FullScreenAdsContract {

    override val autoLoadEventSet: Set<FullScreenAdsAutoLoadEvent> = setOf(
        FullScreenAdsAutoLoadEvent.OnResume,
        FullScreenAdsAutoLoadEvent.OnLoadFailed,
        FullScreenAdsAutoLoadEvent.OnShowFinish,
        FullScreenAdsAutoLoadEvent.OnNewSession
    )
    override fun shouldAutoLoad(): Boolean = true

    /**
     * A missing config value counts as a 0 delay. For example, if the terms come to 2000, 5000 and
     * 0, the method returns 5000.
     */
    override suspend fun getLoadDelay(): Long {
        val now = now()
        return maxOf(
            computeDelay(Delays.appStartTime, adsConfig?.interstitial?.appStartLoadDelay ?: 0L, now),
            computeDelay(sceneTracker().lastUpdateTime(), adsConfig?.interstitial?.loadInterval ?: 0L, now),
            computeDelay(Delays.sessionStartTime, adsConfig?.interstitial?.sessionStartLoadDelay ?: 0L, now),
            0L
        )
    }

    /**
     * Uses the show interval and the session start show delay, with no app start term.
     */
    override fun getRemainingCooldown(): Long {
        val now = now()
        return maxOf(
            computeDelay(sceneTracker().lastUpdateTime(), adsConfig?.interstitial?.showInterval ?: 0L, now),
            computeDelay(Delays.sessionStartTime, adsConfig?.interstitial?.sessionStartShowDelay ?: 0L, now),
            0L
        )
    }

    override fun requestAd(adManager: AdManager, activity: Activity, listener: AdUnitsVisibilityListener) =
        o7Ads?.loadTtftvInterstitial(activity, listener)

    override fun showAd(adManager: AdManager, activity: Activity, listener: AdEventListener) =
        o7Ads?.showTtftvInterstitial(activity, listener)

    /**
     * Ignores the given session and only marks the interstitial scene; the interval terms above
     * measure from the scene tracker's last update time.
     */
    override fun reportSession(session: Session) {
        sceneTracker().updateScene(Session.Scene.Interstitial)
    }

    /** A new session restarts the session start delays. */
    override fun onEvent() {
        // The time is set before super runs, so any load that super triggers measures from the new
        // session start.
        Delays.sessionStartTime = now()
        super.onEvent()
    }
}
