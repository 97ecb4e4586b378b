package com.ixtenix.inventory.renderer.legacy.plugins.om

import com.iab.omid.library.outfit7.adsession.media.InteractionType
import json.ViewRectJson
import logging.L
import media.MediaEvents
import org.json.JSONObject
import validation.Preconditions

private suspend fun clickMediaAdEvent3(listener: MediaEvents) {
    try {
        val interactionType = InteractionType.CLICK
        Preconditions.checkNotNull(interactionType, "InteractionType is null")
        // With no session this throws IllegalStateException, caught below, so the click is dropped
        // and only logged.
        Preconditions.checkState(listener.adSession)

        val data = JSONObject()
        // The payload carries the interaction type under the key interactionType.
        ViewRectJson.put(data, "interactionType", interactionType)
        listener.adSession.sessionInternal.sendEvent("adUserInteraction", data)
        L.getLogger()
    } catch (ex: IllegalStateException) {
        L.getLogger()
    }
}
