/*
 * One shared marker, fetched once when the object loads; @JvmField makes it a static field for
 * Java.
 */
package com.ixtenix.felis.core.analytics.tracker.o7

import markers.Markers
import org.slf4j.Marker

/** The marker of the analytics log lines (the one markers.Markers gives). */
internal object AnalyticsMarkers {
    @JvmField
    val ANALYTICS: Marker = Markers.analytics()
}
