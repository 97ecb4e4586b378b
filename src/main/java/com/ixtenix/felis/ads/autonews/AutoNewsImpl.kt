/*
 * Runs the auto news full-screen ad through the FullScreenAdsBase hooks. It asks to auto-load on
 * each new session and hands loading and showing to o7Ads, which may be absent. On dismissal it
 * stores the show time in the repository.
 */
package com.ixtenix.felis.ads.autonews

import android.app.Activity
import adlisteners.AdEventListener
import adlisteners.AdManager
import adlisteners.AdUnitsVisibilityListener
import com.ixtenix.felis.ads.FullScreenAdsAutoLoadEvent
import com.ixtenix.felis.ads.FullScreenAdsBase
import com.ixtenix.felis.core.session.Session
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class AutoNewsImpl(
    private val repository: AutoNewsRepository
) : AutoNewsAds, FullScreenAdsBase() {

    override val autoLoadEventSet: Set<FullScreenAdsAutoLoadEvent> =
        setOf(FullScreenAdsAutoLoadEvent.OnNewSession)

    override suspend fun isEnabled(): Boolean {
        // A null o7Ads gives false, so the ad counts as disabled.
        return o7Ads?.autoNewsEnabled() ?: false
    }

    /**
     * Always zero, so no cooldown ever holds back a show.
     */
    override fun getRemainingCooldown(): Long = 0L

    override fun shouldAutoLoad(): Boolean = true

    override suspend fun getLoadDelay(): Long {
        // Once the session has started the delay is one day (86,400,000 ms); before that, loading
        // is not delayed.
        return when (session.isStarted()) {
            true -> 1.toDuration(DurationUnit.DAYS).inWholeMilliseconds
            false -> 0L
        }
    }

    override fun reportSession(reportedSession: Session) {
        // reportedSession is not read; only the scene on the base's session is set.
        session.scene = Session.Scene.CrossPromoDsp
    }

    override fun requestAd(
        adManager: AdManager,
        activity: Activity,
        listener: AdUnitsVisibilityListener
    ): Unit? {
        // Returns null without requesting anything when o7Ads is absent.
        return o7Ads?.loadAutoNews(activity, listener)
    }

    override fun showAd(
        adManager: AdManager,
        activity: Activity,
        listener: AdEventListener
    ): Unit? {
        return o7Ads?.showAutoNews(activity, listener)
    }

    override fun onAdDismissed(showTime: Long) {
        // The given show time is stored unchanged.
        repository.saveLastShowTime(showTime)
    }
}
