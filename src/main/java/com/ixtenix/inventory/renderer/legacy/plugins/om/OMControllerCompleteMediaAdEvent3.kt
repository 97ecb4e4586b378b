package com.ixtenix.inventory.renderer.legacy.plugins.om

import logging.L
import media.MediaEvents
import validation.Preconditions

private suspend fun completeMediaAdEvent3(listener: MediaEvents) {
    try {
        // With no session the complete event is skipped and only logged.
        Preconditions.checkState(listener.adSession)
        listener.adSession.sessionInternal.sendEvent("complete", null)
        L.getLogger()
    } catch (ex: IllegalStateException) {
        L.getLogger()
    }
}
