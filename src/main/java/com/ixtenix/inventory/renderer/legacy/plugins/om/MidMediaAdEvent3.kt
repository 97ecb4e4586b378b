/*
 * Signals the midpoint playback event through Open Measurement media events, catching
 * IllegalStateException so it never reaches the caller.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.om

import logging.LoggerHolder
import com.iab.omid.library.outfit7.adsession.media.MediaEvents

internal fun sendMidEvent(mediaEvents: MediaEvents) {
    try {
        mediaEvents.midpoint()
        LoggerHolder.logger
    } catch (e: IllegalStateException) {
        LoggerHolder.logger
    }
}
