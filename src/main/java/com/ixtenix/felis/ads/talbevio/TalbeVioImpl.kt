/*
 * Full-screen ad type that delegates enablement, icon path, loading and showing to o7Ads. It does
 * not use the adManager passed to requestAd and showAd. It auto-loads on new sessions and reports
 * zero cooldown and zero load delay.
 */
package com.ixtenix.felis.ads.talbevio

import android.app.Activity
import adlisteners.AdEventListener
import adlisteners.AdManager
import adlisteners.AdUnitsVisibilityListener
import com.ixtenix.felis.ads.FullScreenAdsAutoLoadEvent
import com.ixtenix.felis.ads.FullScreenAdsBase
import com.ixtenix.felis.core.session.Session

class TalbeVioImpl : FullScreenAdsBase(), TalbeVio {

    override val autoLoadEventSet: Set<FullScreenAdsAutoLoadEvent> =
        setOf(FullScreenAdsAutoLoadEvent.OnNewSession)

    override suspend fun isEnabled(): Boolean {
        // A null o7Ads counts as disabled.
        return o7Ads?.talbeVioEnabled() ?: false
    }
    override fun getRemainingCooldown(): Long = 0L
    override suspend fun getLoadDelay(): Long = 0L

    override val iconPath: String?
        get() = o7Ads?.talbeVioIconPath

    override fun requestAd(
        adManager: AdManager,
        activity: Activity,
        listener: AdUnitsVisibilityListener
    ): Unit? {
        return o7Ads?.loadTalbeVio(activity, listener)
    }

    override fun showAd(adManager: AdManager, activity: Activity, listener: AdEventListener): Unit? {
        return o7Ads?.showTalbeVio(activity, listener)
    }

    override fun shouldAutoLoad(): Boolean {
        return true
    }

    override fun onAdDismissed(timestamp: Long) {
    }

    override fun reportSession(session: Session) {
        // The scene is set on the session held by the base class, not on the passed one
        this.session.scene = Session.Scene.CrossPromoDsp
    }
}
