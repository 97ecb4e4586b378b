/*
 * Groups session analytics events: TimeSummary is an AnalyticsEvent in category "session-devel" of
 * type "time-summary" with reporting enabled, carrying its payload as a String. TimeSummaryData
 * holds seven Long values mapped to JSON by the adapter above.
 */
package com.ixtenix.felis.core.session.analytics

import analytics.AnalyticsEvent
import androidx.annotation.WorkerThread
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

internal class SessionAnalyticsEvents {

    @WorkerThread
    class TimeSummary(
        data: String
    ) : AnalyticsEvent(
        eventCategory = "session-devel",
        eventType = "time-summary",
        reportingEnabled = true,
        data = data,
        dynamicData = true
    ) {

        /**
         * All seven fields are non-null, so Moshi's generated adapter rejects any missing or null
         * key.
         */
        @JsonClass(generateAdapter = true)
        data class TimeSummaryData(
            @Json(name = "session") val session: Long,
            @Json(name = "video") val video: Long,
            @Json(name = "interstitial") val interstitial: Long,
            @Json(name = "videoGallery") val videoGallery: Long,
            @Json(name = "crossPromo") val crossPromo: Long,
            @Json(name = "gameplay") val gameplay: Long,
            @Json(name = "splashAd") val splashAd: Long
        )
    }
}
