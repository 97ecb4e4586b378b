/*
 * Shows and hides banner ads inside a caller-supplied container, with every step launched on the
 * given scope and dispatcher, while subclasses decide which host calls start and stop the banners.
 * show keeps the container weakly and accepts it only when its single child is a FrameLayout. It
 * then hands the caller a flow of layout sizes and starts banners in that FrameLayout. The
 * listener it passes forwards only onAdReward to onShow. hide launches stopBanners the same way.
 * The size flow pairs the container's on-screen width with the host's maximum banner height on
 * each layout change.
 */
package com.ixtenix.felis.ads.banner

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import adlisteners.AdEventListener
import adlisteners.AdManager
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.inventory.api.core.AdUnits
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import app.debug.LogFormats as Logger
import markers.getInventoryMarker

abstract class BannerBase(
    private val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher,
    private val host: AdManager?,
    private val environmentInfo: EnvironmentInfo,
) : Banner {
    /**
     * The reference is weak, so this object does not keep the view alive, and container turns null
     * once the view is collected.
     */
    private var containerRef: WeakReference<ViewGroup>? = null
    val container: ViewGroup?
        get() = containerRef?.get()

    override fun show(container: ViewGroup, onProgress: (Flow<Pair<Int, Int>>?) -> Unit, onShow: () -> Unit) {
        scope.launch(dispatcher) {
            // The stored reference is replaced when a different container is passed, or when the
            // old one has already been collected and reads as null.
            if (this@BannerBase.container != container) {
                containerRef = WeakReference(container)
            }

            var frameLayout: FrameLayout? = null
            // validate container passed to Android
            if (this@BannerBase.container?.childCount == 1) {
                // A container with two children, or with one child that is not a FrameLayout,
                // leaves frameLayout null.
                this@BannerBase.container?.getChildAt(0)?.let { theChild ->
                    if (theChild is FrameLayout) frameLayout = theChild
                }
            }
            // An invalid container is logged only. onProgress still runs below, but no banners are
            // started.
            if (frameLayout == null) {
                Logger.getLogger().debug(
                    getInventoryMarker(),
                    "Container view for Android is not provided or its structure is invalid."
                )
            }

            // container validated so notify implementation about size changes
            onProgress(this@BannerBase.container?.layoutChangesFlow())

            // if the container is valid, show banners as usual
            frameLayout?.let {
                Logger.getLogger().debug(getInventoryMarker(), "Show banner")
                // With a null host nothing is started and nothing is logged, although onProgress
                // has already been called.
                host?.let { adManager ->
                    startBanners(adManager,
                        it,
                        object : AdEventListener {
                            // Every callback except onAdReward is a no-op, so loads, failures,
                            // clicks and closes are not passed on to the caller.
                            override fun onAdLoaded(adUnits: AdUnits, adProviderId: String, flag: Boolean) {
                            }

                            override fun onAdClicked(adUnits: AdUnits, adProviderId: String) {
                            }

                            override fun onAdFailed(adUnits: AdUnits, adProviderId: String, error: String) {
                            }

                            override fun onAdRequested(adUnits: AdUnits, adProviderId: String) {
                            }

                            override fun onAdClosed(adUnits: AdUnits) {
                            }

                            // A shown ad is reported as onAdReward, as to the other ad callbacks.
                            override fun onAdReward(adUnits: AdUnits, adProviderId: String, parameters: Map<String, String>) {
                                onShow()
                            }
                        })
                }
            }
        }
    }

    override fun hide() {
        scope.launch(dispatcher) {
            // With a null host, hide does nothing.
            host?.let { stopBanners(it) }
        }
    }

    /**
     * The nullable Unit return lets implementations pass through a safe call on their own host,
     * which yields null when that host is null.
     */
    abstract fun startBanners(host: AdManager, frm: ViewGroup, l: AdEventListener): Unit?
    abstract fun stopBanners(host: AdManager): Unit?

    private fun View.layoutChangesFlow(): Flow<Pair<Int, Int>> {
        // The flow is cold: each collector registers its own listener, and nothing is emitted
        // until the first layout change after collection starts.
        return channelFlow {
            val listener = View.OnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
                val rect = run {
                    val location = IntArray(2)
                    v.getLocationOnScreen(location)
                    val x0 = location[0]
                    val y0 = location[1]
                    // a view that is not measured yet falls back to the screen width
                    val width = if (v.width == 0) environmentInfo.deviceInfo.screenInfo.width else v.width
                    // For example, a view at screen position (0, 1500) with width 0 on a 1080-wide
                    // screen gives x1 = 1080.
                    val x1 = x0 + width
                    val y1 = y0 + v.height
                    Rect(x0, y0, x1, y1)
                }
                // Zero-height layouts are skipped, and so is a zero width when the screen width is
                // also 0.
                if (rect.width() > 0 && rect.height() > 0) {
                    // The emitted height is the host's maximum banner height (0 without a host),
                    // not the measured rect height. The trySend result is ignored, so a value is
                    // dropped if the channel buffer is full.
                    trySend(Pair(rect.right - rect.left, host?.bannerMaxHeight() ?: 0))
                }
            }

            addOnLayoutChangeListener(listener)

            // The listener is removed when the collector cancels or completes.
            awaitClose {
                this@layoutChangesFlow.removeOnLayoutChangeListener(listener)
            }
        }

    }
}
