/*
 * Declares the Retrofit call that posts the config request body with query parameters and returns
 * the raw response, leaving status checks and body parsing to the caller.
 */
package com.ixtenix.felis.core.config

import com.ixtenix.felis.core.config.dto.PostBodyData
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

internal interface RemoteConfigApi {

    /**
     * encoded = true inserts the base URL as given, so its slashes are not percent-encoded.
     */
    @POST("{baseUrl}/rest/talkingFriends/v5")
    suspend fun postRemoteConfig(
        @Path("baseUrl", encoded = true) baseUrl: String,
        @QueryMap params: Map<String, String>,
        @Body body: PostBodyData
    ): Response<ResponseBody>
}
