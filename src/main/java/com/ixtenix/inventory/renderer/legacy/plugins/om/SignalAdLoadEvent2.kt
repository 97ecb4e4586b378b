package com.ixtenix.inventory.renderer.legacy.plugins.om

import adsession.AdEvents
import com.iab.omid.library.outfit7.adsession.media.Position
import logging.LoggerHolder
import media.VastProperties
import util.Preconditions

private fun loadedEvent2(skipOffset: Float?, adEvents: AdEvents) {
    try {
        // A non-null skipOffset marks the load skippable at that offset, e.g. 5f gives offset 5;
        // null sends non-skippable properties, both standalone.
        skipOffset?.let {
            val position = Position.STANDALONE
            Preconditions.checkNotNull(position, "Position is null")
            adEvents.loaded(VastProperties(true, it, true, position))
        } ?: run {
            val position = Position.STANDALONE
            Preconditions.checkNotNull(position, "Position is null")
            adEvents.loaded(VastProperties(false, null, true, position))
        }
        LoggerHolder.logger
    } catch (e: IllegalStateException) {
        LoggerHolder.logger
    }
}
