/*
 * Debug logging for the starting flow: each message goes to the StartingFlow logger, tagged with
 * the StartingFlow marker.
 */
package com.ixtenix.felis.startingflow

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.slf4j.Marker
import org.slf4j.MarkerFactory

/**
 * Log of the starting flow's steps, under its own marker.
 */
internal object AdLog {
    @JvmField
    val marker: Marker = MarkerFactory.getMarker("StartingFlow")

    private val logger: Logger = LoggerFactory.getLogger("StartingFlow")

    fun log(message: String) {
        logger.debug(marker, message)
    }
}
