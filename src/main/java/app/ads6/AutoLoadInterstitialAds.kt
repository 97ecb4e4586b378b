/*
 * Drives interstitial ads that load again on resume and after a failed load, and reports no
 * remaining cooldown. A dismissal stores its timestamp in AdsDefaults.loadDelay, the only place
 * this class changes that value. getLoadDelay and shouldAutoLoad both pass that value, the
 * configured interstitial cooldown (0 when absent) and the current time to computeDelay. Loading
 * and showing are passed to o7Ads.
 */
package app.ads6

import android.app.Activity
import adlisteners.AdEventListener
import adlisteners.AdManager
import adlisteners.AdUnitsVisibilityListener
import app.ads.fullscreen.FullScreenAdsContract
import app.consent.AdsDefaults
import com.ixtenix.felis.ads.FullScreenAdsAutoLoadEvent
import com.ixtenix.felis.ads.FullScreenAdsBase
import com.ixtenix.felis.core.session.Session

class AutoLoadInterstitialAds : FullScreenAdsBase(), FullScreenAdsContract {

    /**
     * Built once and handed out by the getter below, so every read sees the same two triggers.
     */
    private val autoLoadEvents = setOf(
        FullScreenAdsAutoLoadEvent.OnResume,
        FullScreenAdsAutoLoadEvent.OnLoadFailed
    )

    override val autoLoadEventSet: Set<FullScreenAdsAutoLoadEvent>
        get() = autoLoadEvents

    /**
     * Always zero; any wait comes from getLoadDelay instead.
     */
    override fun getRemainingCooldown(): Long = 0

    /**
     * The dismissal time is kept in AdsDefaults, where the cooldown below is measured from.
     */
    override fun onAdDismissed(timestamp: Long) {
        AdsDefaults.loadDelay = timestamp
    }

    override suspend fun getLoadDelay(): Long {
        val now = now()
        val defaultLoadDelay = AdsDefaults.loadDelay
        val interstitialCooldown = adsConfig?.interstitial?.cooldown ?: 0L
        // Clamped so that a negative result from computeDelay is returned as 0.
        return computeDelay(defaultLoadDelay, interstitialCooldown, now).coerceAtLeast(0L)
    }

    override fun shouldAutoLoad(): Boolean {
        val now = now()
        val defaultLoadDelay = AdsDefaults.loadDelay
        val interstitialCooldown = adsConfig?.interstitial?.cooldown ?: 0L
        // Uses the same inputs as getLoadDelay but without the clamp, so only a strictly positive
        // delay gives true.
        val computeDelay = computeDelay(defaultLoadDelay, interstitialCooldown, now)
        return computeDelay > 0
    }

    override fun requestAd(
        adManager: AdManager,
        activity: Activity,
        adUnitVisibilityListener: AdUnitsVisibilityListener
    ): Unit? {
        // Yields null when o7Ads is null; the AdManager argument is not used.
        return o7Ads?.loadInterstitial(activity, adUnitVisibilityListener)
    }

    /**
     * Marks the base class's session as an interstitial scene. The session argument is not
     * read.
     */
    override fun reportSession(session: Session) {
        session.scene = Session.Scene.Interstitial
    }

    override fun showAd(
        adManager: AdManager,
        activity: Activity,
        adEventListener: AdEventListener
    ): Unit? {
        // Like requestAd, this is null when o7Ads is null, and adManager is ignored.
        return o7Ads?.showInterstitial(activity, adEventListener)
    }
}
