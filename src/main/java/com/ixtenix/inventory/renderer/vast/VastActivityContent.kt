/*
 * Hosts a VAST controller's renderer view inside an activity and turns playback outcomes into
 * renderer events. The init block collects the controller's event flow on a shared scope. A
 * completed video sets the completed flag and calls onFinished with null, and a video error runs
 * mute(). start() moves the renderer view into view_layout and passes showCloseButtonAfter to
 * onFinished. mute() sends the closing events and finishes the activity, and unmute() reaches it
 * unless the creative stays open after a skip.
 */
package com.ixtenix.inventory.renderer.vast

import android.app.Activity
import android.widget.RelativeLayout
import com.ixtenix.hankislands.mi.R
import com.ixtenix.inventory.renderer.common.CallbackSender
import com.ixtenix.inventory.renderer.common.Renderer
import com.ixtenix.inventory.renderer.common.RendererEvent
import com.ixtenix.inventory.renderer.common.RendererSettings
import com.ixtenix.inventory.renderer.common.conditionalDelay
import com.ixtenix.inventory.renderer.common.removeFromParent
import com.ixtenix.inventory.renderer.legacy.plugins.impl.vast.VastController
import com.ixtenix.inventory.renderer.legacy.view.impl.video.method.VideoEvents
import kotlin.time.Duration
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.renderer.ScopeAccessor

class VastActivityContent(
    controller: VastController?,
    resultReceiver: CallbackSender,
    private val activity: Activity,
    private val settings: RendererSettings?,
    private val onFinished: ((Duration?) -> Unit)?
) : Renderer {
    private val controller: VastController?
    private val resultReceiver: CallbackSender
    private var completed = false
    /**
     * getPosition returns this layout resource id, not a position index.
     */
    private val layoutId: Int = R.layout.navidad_view_layout
    private var startJob: Job? = null
    /**
     * False when settings are null or isRewarded is null or false.
     */
    private val isSkippable: Boolean = settings?.isRewarded == true
    /**
     * onPause clears this and onResume sets it again. start() passes it to conditionalDelay as a
     * lambda, so each read sees the current value.
     */
    private var active: Boolean = true

    init {
        this.controller = controller
        this.resultReceiver = resultReceiver
        // Marks the content completed when the video ends and closes it on a video error
        this.startJob = ScopeAccessor.getScope().launch {
            // collectLatest cancels handling of an earlier event once a newer one arrives. A null
            // controller or flow makes the job end at once.
            controller?.eventFlow?.collectLatest { event ->
                when (event) {
                    VideoEvents.VIDEO_COMPLETED -> {
                        completed = true
                        this@VastActivityContent.onFinished?.invoke(null)
                    }

                    VideoEvents.VIDEO_ERROR -> mute()
                    else -> {}
                }
            }
        }
    }

    override fun start() {
        controller?.closeButtonView = activity.findViewById(R.id.navidad_close_button)
        val rendererView = controller?.rendererView
        if (rendererView != null) {
            // The view is released and detached so that addView below can insert it at index 0
            // without a second parent.
            rendererView.release()
            rendererView.removeFromParent()
        }
        rendererView.removeFromParent()

        val viewLayout = activity.findViewById<RelativeLayout>(R.id.view_layout)
        viewLayout?.let { viewLayout1 ->
            viewLayout1.addView(rendererView, 0)
            // Runs only when view_layout is found. Null settings pass a null duration.
            this.onFinished?.invoke(
                settings?.showCloseButtonAfter
            )
        }

        ScopeAccessor.getScope().launch {
            // With null settings or no enableClickAfter the coroutine returns here, so no pause is
            // scheduled.
            val interval = settings?.enableClickAfter ?: return@launch
            conditionalDelay({ active }, interval)
            controller?.rendererView?.pause()
        }
    }

    override fun getPosition(): Int {
        return layoutId
    }

    override fun isCompleted(): Boolean {
        return isSkippable
    }

    override fun isMuted(): Boolean {
        return completed
    }

    override fun isClosable(): Boolean {
        return active
    }

    override fun mute() {
        // A null controller counts as not skipped, so COMPLETED is still sent. CLOSED follows in
        // every case.
        if (controller?.skipped != true) {
            resultReceiver.send(RendererEvent.COMPLETED.eventId, null)
        }
        controller?.onVideoEvent(VideoEvents.VIDEO_CLOSED)
        resultReceiver.send(RendererEvent.CLOSED.eventId, null)
        controller?.rendererView?.start()
        activity.finish()
        // The collector is cancelled last. When mute() runs from the VIDEO_ERROR branch, this
        // cancels the coroutine that called it.
        startJob?.cancel()
    }

    override fun unmute() {
        // This leaves the same state as a VIDEO_COMPLETED event before the skip is reported to the
        // controller.
        completed = true
        onFinished?.invoke(null)
        controller?.onVideoEvent(VideoEvents.VIDEO_SKIPPED)
        // Closes right away unless the creative keeps showing after a skip
        if (controller?.creativeState?.staysOpenAfterSkip() != true) {
            mute()
        }
    }

    override fun onPause() {
        controller?.rendererView?.resume()
        active = false
    }

    override fun onResume(activity: Activity) {
        controller?.rendererView?.skip()
        active = true
    }
}
