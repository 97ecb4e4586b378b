package com.ixtenix.inventory.renderer.legacy.plugins.om

import logging.LoggerHolder
import s2.a_2

/**
 * Only IllegalStateException is swallowed; volume is passed on unchecked.
 */
internal fun volumeMediaAdEvent(mediaEvents: a_2, volume: Float) {
    try {
        mediaEvents.d(volume)
        LoggerHolder.getLogger()
    } catch (e: IllegalStateException) {
        LoggerHolder.getLogger()
    }
}
