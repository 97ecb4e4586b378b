package com.ixtenix.inventory.renderer.legacy.plugins.om

import logging.LoggerHolder
import media.MediaEvents
import util.Preconditions

private fun mediaEvents3(mediaEvents: MediaEvents) {
    try {
        // A failed state check skips the resume publish; the IllegalStateException is only logged.
        Preconditions.checkAdSessionState(mediaEvents.adSession)
        mediaEvents.adSession.statePublisher.publishMediaEvent("resume", null)
        LoggerHolder.logger
    } catch (e: IllegalStateException) {
        LoggerHolder.logger
    }
}
