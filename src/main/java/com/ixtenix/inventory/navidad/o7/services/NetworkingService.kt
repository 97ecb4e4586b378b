/*
 * Declares one suspending fetch that sends a GET or POST to a base URL with an optional path,
 * parameter and header maps, a body and an API key, and returns the response stream.
 */
package com.ixtenix.inventory.navidad.o7.services

import java.io.InputStream

interface NetworkingService {
    @Throws(HttpException::class, Exception::class)
    suspend fun fetch(
        type: NetworkRequestType,
        baseUrl: String,
        relativeUrl: String? = null,
        params: Map<String, String?> = emptyMap(),
        headerParams: Map<String, String?> = emptyMap(),
        payload: String? = null,
        apiKey: String? = null
    ): InputStream
}
