/*
 * A Context loader that also manages analytics listeners and reports whether a placement name is
 * known.
 */
package app.ads.placement

import android.content.Context
import app.analytics.AnalyticsEvent
import app.loader.Loader

interface AdPlacementRegistry : Loader<Context> {
    fun registerListener(listener: AnalyticsEvent)
    fun unregisterListener(listener: AnalyticsEvent)
    fun hasPlacement(placement: String): Boolean
}
