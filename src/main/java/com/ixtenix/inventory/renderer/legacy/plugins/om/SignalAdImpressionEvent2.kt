/*
 * Signals that the ad impression occurred through Open Measurement ad events, catching
 * IllegalStateException so it never reaches the caller.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.om

import com.iab.omid.library.outfit7.adsession.AdEvents
import logging.LoggerHolder

internal fun sendImpressionEvent(adEvents: AdEvents) {
    try {
        adEvents.impressionOccurred()
        LoggerHolder.logger
    } catch (e: IllegalStateException) {
        LoggerHolder.logger
    }
}
