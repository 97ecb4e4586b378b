/*
 * Plain banner variant: it starts and stops banners through the host's standard banner calls,
 * using the activity passed in. align repositions the container on the main dispatcher, but only
 * when the container sits in a ConstraintLayout. That works by pinning the container to the
 * parent's top or bottom edge and clearing the opposite constraint.
 */
package com.ixtenix.felis.ads.banner

import android.app.Activity
import android.view.ViewGroup
import adlisteners.AdEventListener
import adlisteners.AdManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import com.ixtenix.felis.core.info.EnvironmentInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.debug.LogFormats as Logger

class BannerImpl(
    private val scope: CoroutineScope,
    private val mainDispatcher: CoroutineDispatcher,
    private val host: AdManager?,
    private val activity: Activity,
    environmentInfo: EnvironmentInfo,
) : BannerBase(scope, mainDispatcher, host, environmentInfo), DefaultLifecycleObserver {


    /**
     * The call goes through this class's own host field, not the host parameter supplied by
     * BannerBase.
     */
    override fun startBanners(host: AdManager, frm: ViewGroup, l: AdEventListener): Unit? {
        return this.host?.startBanners(activity, frm, l)
    }

    override fun stopBanners(host: AdManager): Unit? {
        return this.host?.stopBanners()
    }

    override fun align(to: Banner.Alignment) {
        scope. launch(mainDispatcher) {
            val view = container
            val params = view?.layoutParams
            // If the container has been collected or its params are not ConstraintLayout params,
            // nothing moves and only a debug message is logged.
            if (view != null && params is ConstraintLayout.LayoutParams) {
                when (to) {
                    Banner.Alignment.ALIGN_CHILD_TOP -> {
                        params.apply {
                            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                        }
                        // Reassigning the mutated params makes the view apply the new constraints.
                        view.layoutParams = params
                    }

                    Banner.Alignment.ALIGN_CHILD_BOTTOM -> {
                        params.apply {
                            topToTop = ConstraintLayout.LayoutParams.UNSET
                            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        }
                        view.layoutParams = params
                    }
                }
            } else {
                Logger.getLogger().debug(
                    "Can't set banner position to $to because we expect container view to " +
                        "be in ConstraintLayout and that it is not the case. " +
                        "Existing params: ${container?.layoutParams}"
                )
            }

            // The host is told the position changed in both branches, even when the alignment was
            // not applied.
            host?.bannerPositionChanged()
        }
    }
}
