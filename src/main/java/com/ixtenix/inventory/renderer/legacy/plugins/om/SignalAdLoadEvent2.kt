/*
 * Sends the ad-loaded signal with VAST properties for standalone, auto-playing media, which is
 * skippable only when a skip offset is supplied.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.om

import com.iab.omid.library.outfit7.adsession.AdEvents
import com.iab.omid.library.outfit7.adsession.media.Position
import logging.LoggerHolder
import com.iab.omid.library.outfit7.adsession.media.VastProperties

internal fun sendLoadEvent(adEvents: AdEvents, skipOffset: Float?) {
    try {
        skipOffset?.let {
            val position = Position.STANDALONE
            adEvents.loaded(VastProperties.createVastPropertiesForSkippableMedia(it, true, position))
        } ?: run {
            val position = Position.STANDALONE
            adEvents.loaded(VastProperties.createVastPropertiesForNonSkippableMedia(true, position))
        }
        LoggerHolder.logger
    } catch (e: IllegalStateException) {
        LoggerHolder.logger
    }
}
