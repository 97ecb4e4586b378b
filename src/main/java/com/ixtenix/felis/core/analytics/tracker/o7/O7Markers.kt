/*
 * Exposes the analytics log marker as a static field for Java callers.
 */
package com.ixtenix.felis.core.analytics.tracker.o7

import org.slf4j.Marker

/** The marker of the first-party tracker's log lines, under the name the legacy import uses. */
object O7Markers {
    @JvmField
    val marker: Marker = AnalyticsMarkers.ANALYTICS
}
