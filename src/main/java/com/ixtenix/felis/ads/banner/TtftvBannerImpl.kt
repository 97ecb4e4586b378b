/*
 * Variant that routes banner start and stop to the host's ttftv banner calls, using the activity
 * passed in, and ignores alignment requests.
 */
package com.ixtenix.felis.ads.banner

import android.app.Activity
import android.view.ViewGroup
import adlisteners.AdEventListener
import adlisteners.AdManager
import com.ixtenix.felis.core.info.EnvironmentInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

class TtftvBannerImpl(
    private val scope: CoroutineScope,
    mainDispatcher: CoroutineDispatcher,
    private val host: AdManager?,
    private val activity: Activity,
    environmentInfo: EnvironmentInfo,
) : BannerBase(scope, mainDispatcher, host, environmentInfo) {
    /**
     * Like the plain variant, this uses the class's own host field rather than the parameter, so a
     * null field yields null.
     */
    override fun startBanners(host: AdManager, frm: ViewGroup, l: AdEventListener): Unit? {
        return this.host?.startTtftvBanners(activity, frm, l)
    }

    override fun stopBanners(host: AdManager): Unit? {
        return this.host?.stopTtftvBanners()
    }

    override fun align(to: Banner.Alignment) {
        // empty, no alignment for ttftv banners
    }

}
