package com.ixtenix.felis.core.networking.connectivity

import org.slf4j.Marker
import org.slf4j.MarkerFactory

/**
 * Utility object for managing log markers related to connectivity checks.
 *
 * This object provides predefined log markers that help in filtering and categorizing
 * log messages during internet connectivity observations.
 */
internal object ConnectivityLogMarkers {
    /**
     * JvmField exposes the marker as a static field, so Java callers need no getter.
     */
    @JvmField
    val logMarker: Marker = MarkerFactory.getMarker("ConnectivityObserver")
}
