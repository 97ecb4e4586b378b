/*
 * Reports a player volume change with the given level; an IllegalStateException from that call is
 * caught and not rethrown.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.om

import logging.LoggerHolder
import com.iab.omid.library.outfit7.adsession.media.MediaEvents

internal fun sendVolumeEvent(mediaEvents: MediaEvents, volume: Float) {
    try {
        mediaEvents.volumeChange(volume)
        LoggerHolder.logger
    } catch (e: IllegalStateException) {
        LoggerHolder.logger
    }
}
