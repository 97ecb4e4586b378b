package com.ixtenix.inventory.renderer.legacy.plugins.om

import logging.LoggerHolder
import o0.b_2
import s2.a_2

/**
 * Only IllegalStateException is logged and swallowed here; other exceptions propagate.
 */
internal fun thirdMediaAdEvent(mediaEvents: a_2) {
    try {
        b_2.f(mediaEvents.a)
        mediaEvents.a.e.e("thirdQuartile", null)
        LoggerHolder.getLogger()
    } catch (e: IllegalStateException) {
        LoggerHolder.getLogger()
    }
}
