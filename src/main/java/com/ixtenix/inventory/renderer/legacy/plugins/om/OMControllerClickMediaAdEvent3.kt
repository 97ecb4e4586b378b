package com.ixtenix.inventory.renderer.legacy.plugins.om

import com.iab.omid.library.outfit7.adsession.media.InteractionType
import com.iab.omid.library.outfit7.adsession.media.MediaEvents
import logging.LoggerHolder

internal fun sendClickEvent(listener: MediaEvents) {
    try {
        val interactionType = InteractionType.CLICK
        // With no session this throws IllegalStateException, caught below, so the click is dropped
        // and only logged.
        // The payload carries the interaction type under the key interactionType.
        listener.adUserInteraction(interactionType)
        LoggerHolder.logger
    } catch (ex: IllegalStateException) {
        LoggerHolder.logger
    }
}
