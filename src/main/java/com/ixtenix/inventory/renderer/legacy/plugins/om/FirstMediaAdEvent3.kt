package com.ixtenix.inventory.renderer.legacy.plugins.om

import logging.LoggerHolder
import media.MediaEvents
import util.Preconditions

private fun mediaEvents3(mediaEvents: MediaEvents) {
    try {
        // If the session-state check throws IllegalStateException, the quartile is never published
        // and the exception is only logged.
        Preconditions.checkAdSessionState(mediaEvents.adSession)
        mediaEvents.adSession.statePublisher.publishMediaEvent("firstQuartile", null)
        LoggerHolder.logger
    } catch (e: IllegalStateException) {
        LoggerHolder.logger
    }
}
