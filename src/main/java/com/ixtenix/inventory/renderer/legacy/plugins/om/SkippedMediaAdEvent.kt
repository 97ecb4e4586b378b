/*
 * Reports a skip through the given media events; an IllegalStateException from that call is
 * caught, not rethrown.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.om

import logging.LoggerHolder
import com.iab.omid.library.outfit7.adsession.media.MediaEvents

internal fun sendSkippedEvent(mediaEvents: MediaEvents) {
    try {
        mediaEvents.skipped()
        LoggerHolder.logger
    } catch (e: IllegalStateException) {
        LoggerHolder.logger
    }
}
