/*
 * Declares the Retrofit call that posts a heartbeat event, with the identifiers and signature
 * parameters all sent in the query string.
 */
package com.ixtenix.felis.core.heartbeat

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Heartbeat api
 */
interface HeartbeatApi {
    @POST("/rest/data/v3/heartbeat-event")
    fun sendHeartbeatEvent(
        @Query("rId") rId: String?,
        @Query("adId") adId: String?,
        @QueryMap params: Map<String, String>
    ): Call<ResponseBody>
}
