/*
 * Counts videos, returning the running total after each increment.
 */
package com.ixtenix.felis.core.analytics.tracker.external

internal interface VideoCounter {
    fun incrementVideoCount(): Int
}
