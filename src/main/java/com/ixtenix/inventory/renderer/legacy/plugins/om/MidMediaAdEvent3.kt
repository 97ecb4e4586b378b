package com.ixtenix.inventory.renderer.legacy.plugins.om

import logging.LoggerHolder
import media.MediaEvents
import util.Preconditions

private fun mediaEvents3(mediaEvents: MediaEvents) {
    try {
        // A failed state check skips the midpoint publish; the IllegalStateException is only
        // logged.
        Preconditions.checkAdSessionState(mediaEvents.adSession)
        mediaEvents.adSession.statePublisher.publishMediaEvent("midpoint", null)
        LoggerHolder.logger
    } catch (e: IllegalStateException) {
        LoggerHolder.logger
    }
}
