package com.ixtenix.inventory.renderer.legacy.plugins.om

import logging.LoggerHolder
import s2.a_2

/**
 * Only IllegalStateException is swallowed; duration and volume are passed on unchecked.
 */
internal fun startMediaAdEvent(mediaEvents: a_2, duration: Float, volume: Float) {
    try {
        mediaEvents.c(duration, volume)
        LoggerHolder.getLogger()
    } catch (e: IllegalStateException) {
        LoggerHolder.getLogger()
    }
}
