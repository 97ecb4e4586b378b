package com.ixtenix.inventory.renderer.legacy.plugins.om

import logging.LoggerHolder
import o0.b_2
import s2.a_2

/**
 * An IllegalStateException from either call is logged and swallowed; any other exception reaches
 * the caller.
 */
internal fun skippedMediaAdEvent(mediaEvents: a_2) {
    try {
        b_2.f(mediaEvents.a)
        mediaEvents.a.e.e("skipped", null)
        LoggerHolder.getLogger()
    } catch (e: IllegalStateException) {
        LoggerHolder.getLogger()
    }
}
