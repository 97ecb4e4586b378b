/*
 * Declares a Retrofit GET to an absolute url given per call. @Url overrides any base url, and the
 * Unit return means Retrofit discards the body.
 */
package com.ixtenix.felis.core.networking

import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Plain requests to any address (the connectivity test): a GET of [url] whose body is read and
 * dropped; a failed request throws.
 */
interface RestApi {

    @GET
    suspend fun fetch(@Url url: String)
}
