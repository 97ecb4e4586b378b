/*
 * Declares one suspending HTTP call for other SDKs in the app. The caller gives the method, base
 * url, optional path, headers, query and an optional JSON body, and gets back either the raw body
 * stream or a NetworkException that carries the status code.
 */
package com.ixtenix.felis.core.networking

import java.io.InputStream

/**
 * Plain HTTP for the SDKs inside the app (ads, compliance): one request, the response body as a
 * stream.
 */
interface ExternalNetworkingService {

    /**
     * Only these two methods exist; the body argument is used only for POST.
     */
    enum class RequestType {
        GET,
        POST
    }

    /** The server answered with a status that is not a success. */
    class NetworkException(val statusCode: Int, message: String?) : Exception(message)

    /**
     * Sends a [type] request to [url] with [path] appended, the [query] parameters and [headers];
     * a POST sends [body] as JSON. Returns the response body, which the caller closes.
     *
     * @throws NetworkException when the response status is not a success.
     */
    suspend fun fetch(
        type: RequestType,
        url: String,
        path: String?,
        headers: Map<String, String>,
        query: Map<String, String>,
        body: String?
    ): InputStream
}
