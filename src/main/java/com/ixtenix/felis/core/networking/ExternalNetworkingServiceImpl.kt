/*
 * Builds an OkHttp url and request from the arguments, runs the call synchronously inside
 * withContext on the injected dispatcher, and returns the body stream. The response stays open on
 * success because the caller reads and closes the stream. On failure it is closed here before
 * NetworkException is thrown.
 */
package com.ixtenix.felis.core.networking

import java.io.InputStream
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * [ExternalNetworkingService] over OkHttp; the call runs on [dispatcher].
 */
class ExternalNetworkingServiceImpl(
    private val client: OkHttpClient,
    private val dispatcher: CoroutineDispatcher
) : ExternalNetworkingService {

    override suspend fun fetch(
        type: ExternalNetworkingService.RequestType,
        url: String,
        path: String?,
        headers: Map<String, String>,
        query: Map<String, String>,
        body: String?
    ): InputStream = withContext(dispatcher) {
        // toHttpUrl throws IllegalArgumentException for a malformed base url, before any request
        // is made.
        val httpUrl = url.toHttpUrl().newBuilder().apply {
            // Leading slashes are trimmed, so "/a/b" and "a/b" append the same segments, while a
            // path that is empty or only slashes adds none.
            path?.trimStart('/')?.takeIf { it.isNotEmpty() }?.let { addPathSegments(it) }
            // addQueryParameter appends, so a name already in the base url ends up twice rather
            // than replaced.
            query.forEach { (name, value) -> addQueryParameter(name, value) }
        }.build()

        val request = Request.Builder().url(httpUrl).apply {
            // header() replaces earlier values of the same name, so each name keeps only the value
            // set here.
            headers.forEach { (name, value) -> header(name, value) }
            when (type) {
                ExternalNetworkingService.RequestType.GET -> get()
                // A null body is sent as an empty body that still carries the JSON content type.
                ExternalNetworkingService.RequestType.POST -> post(body.orEmpty().toRequestBody(JSON))
            }
        }.build()

        // execute() blocks the dispatcher thread for the whole call; an IOException from it
        // reaches the caller unchanged, not as NetworkException.
        val response = client.newCall(request).execute()
        if (!response.isSuccessful) {
            val message = response.message
            // The response is closed before throwing because its body is never handed out on this
            // path.
            response.close()
            throw ExternalNetworkingService.NetworkException(response.code, message)
        }
        // A successful response always has a body; the caller closes its stream.
        checkNotNull(response.body).byteStream()
    }

    private companion object {
        val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
