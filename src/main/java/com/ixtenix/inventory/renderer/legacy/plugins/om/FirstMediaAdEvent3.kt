/*
 * Signals the first-quartile playback point through Open Measurement media events, catching
 * IllegalStateException so it never reaches the caller.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.om

import logging.LoggerHolder
import com.iab.omid.library.outfit7.adsession.media.MediaEvents

internal fun sendFirstEvent(mediaEvents: MediaEvents) {
    try {
        mediaEvents.firstQuartile()
        LoggerHolder.logger
    } catch (e: IllegalStateException) {
        LoggerHolder.logger
    }
}
