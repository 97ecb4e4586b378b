/*
 * A suspending network call that returns the response as a stream, or throws HttpException with a
 * status code when the request fails.
 */
package com.a11.compliance.api.service.networking

import java.io.InputStream

interface NetworkingService {
    @Throws(HttpException::class, Exception::class)
    suspend fun fetch(
        type: NetworkRequestType,
        url: String,
        path: String? = null,
        headers: Map<String, String> = emptyMap(),
        query: Map<String, String> = emptyMap(),
        body: String? = null,
    ): InputStream
}
