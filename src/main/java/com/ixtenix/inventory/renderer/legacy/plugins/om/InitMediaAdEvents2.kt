/*
 * Builds the media-events object for an existing ad session, returning null instead of throwing
 * when creation fails.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.om

import com.iab.omid.library.outfit7.adsession.AdSession
import logging.LoggerHolder
import com.iab.omid.library.outfit7.adsession.media.MediaEvents

internal fun createMediaEvents(adSession: AdSession): MediaEvents? {
    LoggerHolder.logger
    // runCatching traps every throwable, so getOrNull yields null on any failure, not only the two
    // types matched below.
    return runCatching {
        val mediaEvents = MediaEvents.createMediaEvents(adSession)
        LoggerHolder.logger
        mediaEvents
    }.onFailure { e ->
        when (e) {
            is IllegalArgumentException -> LoggerHolder.logger
            is IllegalStateException -> LoggerHolder.logger
        }
    }.getOrNull()
}
