/*
 * The url comes whole from each call, the signature params go into the query string, and the
 * events form the request body.
 */
package com.ixtenix.felis.core.analytics.tracker.o7

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The first-party analytics upload: a batch of stored events is posted as a JSON array to the
 * analytics path of the remote config, signed with the event magic; a failed call throws.
 */
interface O7AnalyticsService {

    @POST
    suspend fun sendEvents(
        @Url path: String,
        @QueryMap params: Map<String, String>,
        @Body events: List<O7AnalyticsEvent>
    )
}
