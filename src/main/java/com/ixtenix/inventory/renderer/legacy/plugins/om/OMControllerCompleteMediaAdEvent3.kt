/*
 * Reports playback completion to the media events listener; an IllegalStateException from it is
 * caught and only logged.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.om

import logging.LoggerHolder
import com.iab.omid.library.outfit7.adsession.media.MediaEvents

internal fun sendCompleteEvent(listener: MediaEvents) {
    try {
        listener.complete()
        LoggerHolder.logger
    } catch (ex: IllegalStateException) {
        LoggerHolder.logger
    }
}
