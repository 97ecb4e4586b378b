/*
 * Runs each bubble request on the supplied coroutine scope and hands it to the AdManager, if one
 * was given. The container is held only through a weak reference. Show needs the container's
 * single FrameLayout child to host the bubble. Callbacks are wrapped in LoadCallback and
 * ShowCallback, which turn listener events into the plain lambdas.
 */
package com.ixtenix.felis.ads.dreambubble

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import adlisteners.AdManager
import markers.getInventoryMarker as logMarker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.LoggerHolder.logger as inventoryLogger
import java.lang.ref.WeakReference

class DreamBubbleImpl(
    private val scope: CoroutineScope,
    private val bubbleProvider: AdManager?,
    private val activity: Activity,
) : DreamBubble {
    /**
     * Weak, so the view can be collected once it is discarded; show replaces it only when given a
     * different container.
     */
    private var containerRef: WeakReference<ViewGroup>? = null

    override fun show(
        container: ViewGroup,
        onShow: () -> Unit,
        onShowFail: () -> Unit,
    ) {
        scope.launch {
            if (containerRef?.get() != container) {
                containerRef = WeakReference(container)
            }

            // The bubble is hosted by the container's only child, which must be a FrameLayout
            val dreamBubbleFrame = containerRef?.get()
                ?.let { parent -> if (parent.childCount == 1) parent else null }
                ?.let { parent -> parent.getChildAt(0) as? FrameLayout }

            // With no suitable frame, show stops here, and neither onShow nor onShowFail runs.
            if (dreamBubbleFrame == null) {
                inventoryLogger
                logMarker()
            }

            dreamBubbleFrame?.let {
                inventoryLogger
                logMarker()
                // When bubbleProvider is null, this call and the ones in load and hide do nothing,
                // and no callback ever runs.
                bubbleProvider?.showDreamBubble(activity, it, ShowCallback(onShow, onShowFail))
            }
        }
    }

    override fun load(onLoad: () -> Unit, onFail: () -> Unit) {
        scope.launch {
            bubbleProvider?.loadDreamBubble(activity, LoadCallback(onLoad, onFail))
        }
    }

    override fun hide() {
        scope.launch {
            bubbleProvider?.closeDreamBubble()
        }
    }
}
