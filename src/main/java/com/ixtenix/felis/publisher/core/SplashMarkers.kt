/*
 * A single slf4j marker named Splash, shared by the splash screen's log calls.
 */
package com.ixtenix.felis.publisher.core

import org.slf4j.Marker
import org.slf4j.MarkerFactory

/** Log marker of the splash screen; its name also tags the splash breadcrumbs. */
object SplashMarkers {
    @JvmField
    val marker: Marker = MarkerFactory.getMarker("Splash")
}
