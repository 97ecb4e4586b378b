package com.ixtenix.inventory.renderer.legacy.plugins.om

import adsession.AdEvents
import logging.LoggerHolder

private fun signalAdImpressionEvent2(adEvents: AdEvents) {
    try {
        // Only IllegalStateException is caught here; any other exception still propagates.
        adEvents.impressionOccurred()
        LoggerHolder.logger
    } catch (e: IllegalStateException) {
        LoggerHolder.logger
    }
}
