/*
 * The slf4j marker, named Obstructions, for obstruction provider logs.
 */
package com.ixtenix.felis.ui.obstructions

import org.slf4j.Marker
import org.slf4j.MarkerFactory

/**
 * The log marker of the display obstruction providers.
 */
object ObstructionsLogger {
    @JvmField
    val marker: Marker = MarkerFactory.getMarker("Obstructions")
}
