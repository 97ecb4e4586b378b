/*
 * Reports the third-quartile playback milestone; an IllegalStateException from that call is caught
 * and not rethrown.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.om

import logging.LoggerHolder
import com.iab.omid.library.outfit7.adsession.media.MediaEvents

internal fun sendThirdEvent(mediaEvents: MediaEvents) {
    try {
        mediaEvents.thirdQuartile()
        LoggerHolder.logger
    } catch (e: IllegalStateException) {
        LoggerHolder.logger
    }
}
