/*
 * Wraps an optional callback that renderer parts call with event codes. The helpers store and read
 * an error code and message in a bundle under two shared keys.
 */
package com.ixtenix.inventory.renderer.common

import android.os.Bundle

/**
 * Carries renderer events (a [RendererEvent.eventId] code and an optional bundle with
 * [BUNDLE_KEY_CODE] and [BUNDLE_KEY_MESSAGE]) from a renderer part to whoever built it. Built
 * without a callback, it drops what it is sent.
 */
class CallbackSender(
    private val onCallback: ((Int, Bundle?) -> Unit)? = null,
) {
    /**
     * Hands the event to the callback on the caller's thread.
     */
    fun send(code: Int, data: Bundle? = null) {
        // The callback runs before send returns, so any exception it throws reaches the sender.
        onCallback?.invoke(code, data)
    }

    companion object {
        /**
         * putError and toPair both use these constants, so changing a key changes both sides
         * together.
         */
        const val BUNDLE_KEY_CODE = "code"
        const val BUNDLE_KEY_MESSAGE = "message"
    }
}

/**
 * Puts an error code and message into the bundle under the [CallbackSender] keys.
 */
fun putError(bundle: Bundle, code: String?, message: String?) {
    // A null code or message is stored as null, and toPair reads it back as null.
    bundle.putString(CallbackSender.BUNDLE_KEY_CODE, code)
    bundle.putString(CallbackSender.BUNDLE_KEY_MESSAGE, message)
}

/**
 * The error code and message that [putError] stored, each null when absent.
 */
fun Bundle.toPair(): Pair<String?, String?> =
    Pair(getString(CallbackSender.BUNDLE_KEY_CODE), getString(CallbackSender.BUNDLE_KEY_MESSAGE))
