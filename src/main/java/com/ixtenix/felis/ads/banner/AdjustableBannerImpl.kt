/*
 * Adjustable banner that passes preload, start and stop to the optional AdManager for one fixed
 * Activity, on top of BannerBase. load preloads in a coroutine on the given scope and turns the
 * listener callbacks into onLoad or onFail. startBanners and stopBanners return null when there is
 * no controller. Alignment requests have no effect.
 */
package com.ixtenix.felis.ads.banner

import android.app.Activity
import android.view.ViewGroup
import adlisteners.AdEventListener
import adlisteners.AdManager
import adlisteners.AdUnitsVisibilityListener
import androidx.lifecycle.DefaultLifecycleObserver
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.inventory.api.core.AdUnits
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AdjustableBannerImpl(
    scope: CoroutineScope,
    mainDispatcher: CoroutineDispatcher,
    private val adsController: AdManager?,
    private val activity: Activity,
    environmentInfo: EnvironmentInfo
) : BannerBase(scope, mainDispatcher, adsController, environmentInfo),
    AdjustableBanner, DefaultLifecycleObserver {

    /**
     * Kept as a property because load launches on it; otherwise the parameter would only reach
     * BannerBase.
     */
    private val scope: CoroutineScope = scope

    override fun load(
        onLoad: () -> Unit,
        onFail: () -> Unit
    ) {
        // load returns before preloading begins; with a null controller neither onLoad nor onFail
        // is ever called.
        scope.launch {
            adsController?.preloadAdjustableBanners(activity, object :
                AdUnitsVisibilityListener {
                // As in the other ad callbacks (FullScreenAdsBase, mrec and dream bubble
                // LoadCallback) and BaseAdSelectorController: onAdShown reports a failed load,
                // onAdHidden a loaded one.
                override fun onAdHidden(adUnits: AdUnits) {
                    onLoad()
                }

                override fun onAdShown(adUnits: AdUnits) {
                    onFail()
                }
            })
        }
    }

    override fun startBanners(
        adManager: AdManager,
        group: ViewGroup,
        listener: AdEventListener
    ): Unit? {
        // Uses the controller from the constructor, not the adManager argument.
        return adsController?.startAdjustableBanners(activity, group, listener)
    }

    override fun stopBanners(adManager: AdManager): Unit? {
        // The adManager argument is likewise unused here.
        return adsController?.stopAdjustableBanners()
    }

    override fun align(
        to: Banner.Alignment
    ) {
        // Alignment is ignored for adjustable banners
    }
}
