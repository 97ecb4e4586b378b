/*
 * Defines a connectivity analytics event that is sent immediately. Its data is a JSON string made
 * from the nested Data record of one check.
 */
package com.ixtenix.felis.core.config.testing

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import events.AnalyticsEvent

internal class ConnectivityTestAnalyticsEvent(
    results: String) : AnalyticsEvent(
    from = "connectivity",
    type = "connectivity",
    data = results,
    immediate = true
) {

    @JsonClass(generateAdapter = true)
    internal class Data(
        @Json(name ="u") val url: String,
        @Json(name ="r") val response: String,
        @Json(name ="rT") val requestTime: Long
    )

}
