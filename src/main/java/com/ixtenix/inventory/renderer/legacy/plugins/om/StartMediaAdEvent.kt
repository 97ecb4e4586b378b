/*
 * Sends the start media event with the given duration and volume, catching any
 * IllegalStateException it throws instead of passing it on.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.om

import logging.LoggerHolder
import com.iab.omid.library.outfit7.adsession.media.MediaEvents

internal fun sendStartEvent(mediaEvents: MediaEvents, duration: Float, volume: Float) {
    try {
        mediaEvents.start(duration, volume)
        LoggerHolder.logger
    } catch (e: IllegalStateException) {
        LoggerHolder.logger
    }
}
