/*
 * Reports a failed show as a two-argument function of error code and message. It sends a
 * show-failed event carrying both, then a closed event, then runs the web view's onReady callback
 * if one is set.
 */
package com.ixtenix.inventory.renderer.mraid

import android.os.Bundle
import com.ixtenix.inventory.renderer.common.CallbackSender
import com.ixtenix.inventory.renderer.common.RendererEvent
import com.ixtenix.inventory.renderer.common.putError

class MraidErrorHandler(
    private val eventSender: CallbackSender,
    private val mraidWebView: MraidWebView
) : Function2<String, String, Unit> {

    override fun invoke(error: String, errorMessage: String) {
        eventSender.send(
            RendererEvent.SHOW_FAILED.eventId, Bundle().apply {
                putError(this, error, errorMessage)
            }
        )
        eventSender.send(RendererEvent.CLOSED.eventId)
        // onReady still runs after a failure.
        mraidWebView.onReady?.invoke()
    }
}
