/*
 * A send call is the whole exchange. It reads the channel's URL, lets the context builder fill a
 * fresh request and serializes it. It then POSTs the request under a per-call time limit and maps
 * the outcome to an RtbResponseResult. The client and both JSON adapters are made once per
 * communicator and shared by every send, which keeps no other state.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication

import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbRequestJsonAdapter
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBodyJsonAdapter
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload
import com.squareup.moshi.Moshi
import errors.LoadError
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import rtbrequest.RtbRequestContextBuilder

/**
 * Talks to an RTB server: builds the OpenRTB bid request (enriched by the adapter's context
 * builder), POSTs it as JSON to the channel's server URL and parses the bid response. It blocks,
 * so it runs on a worker thread. A transport failure, an HTTP error or an unreadable body comes back
 * as the result's load error; 204 (no bid) as a no fill.
 */
class RtbCommunicator(
    private val client: OkHttpClient,
    moshi: Moshi,
) {
    private val requestAdapter = RtbRequestJsonAdapter(moshi)
    private val responseAdapter = RtbResponseBodyJsonAdapter(moshi)

    fun send(
        channel: RtbCommunicationChannel,
        contextBuilder: RtbRequestContextBuilder,
        adapterPayload: RtbAdapterPayload,
        timeoutMs: Long?,
    ): RtbResponseResult {
        // An absent or empty URL fails as SDK_INVALID_REQUEST before any request is built or sent.
        val serverUrl = channel.serverUrl
        if (serverUrl.isNullOrEmpty()) {
            return RtbResponseResult(null, LoadError(AdAdapterLoadErrors.SDK_INVALID_REQUEST, "Missing RTB server URL."))
        }
        // The request starts as a new RtbRequest, so it holds that class's defaults plus what
        // enrichRequest adds; the second argument is passed as null.
        val payload = contextBuilder.enrichRequest(RtbRequestPayload.Builder(), null).build()
        val json = requestAdapter.toJson(payload.request)
        val httpRequest = Request.Builder()
            .url(serverUrl)
            .post(json.toRequestBody(JSON_MEDIA_TYPE))
            .build()
        // The call's own time limit is the selection's (when set), else the payload's request timeout.
        val limitMs = timeoutMs?.takeIf { it > 0 } ?: adapterPayload.adRequestTimeoutSeconds?.let { it * 1000L }
        val call = client.newCall(httpRequest)
        // Examples: timeoutMs 1500 gives 1500 ms. timeoutMs null or 0 with 3 payload seconds gives
        // 3000 ms. With neither set, no call limit is added and only the client's own timeouts
        // apply.
        if (limitMs != null && limitMs > 0) {
            call.timeout().timeout(limitMs, TimeUnit.MILLISECONDS)
        }
        return try {
            call.execute().use { response ->
                when {
                    // 204 is tested first because it is also a success code and would otherwise
                    // reach parsing, where its empty body would be reported as an invalid request.
                    response.code == HTTP_NO_CONTENT ->
                        RtbResponseResult(null, LoadError(AdAdapterLoadErrors.NO_FILL, "No bid in RTB response."))
                    !response.isSuccessful ->
                        RtbResponseResult(
                            null,
                            LoadError(AdAdapterLoadErrors.SDK_NETWORK_ERROR, "RTB request failed with HTTP ${response.code}."),
                        )
                    else -> {
                        val body = response.body?.string()
                        // A null or empty body skips parsing and counts as empty; a parse failure
                        // throws into the RuntimeException handler.
                        val parsed = body?.takeIf { it.isNotEmpty() }?.let { responseAdapter.fromJson(it) }
                        if (parsed == null) {
                            RtbResponseResult(null, LoadError(AdAdapterLoadErrors.SDK_INVALID_REQUEST, "Empty RTB response."))
                        } else {
                            RtbResponseResult(parsed)
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // A call timeout lands here as an InterruptedIOException; an exception without a
            // message is reported by its toString.
            RtbResponseResult(null, LoadError(AdAdapterLoadErrors.SDK_NETWORK_ERROR, e.message ?: e.toString()))
        } catch (e: RuntimeException) {
            // Moshi reports malformed JSON as JsonDataException / JsonEncodingException.
            RtbResponseResult(null, LoadError(AdAdapterLoadErrors.SDK_INVALID_REQUEST, e.message ?: e.toString()))
        }
    }

    private companion object {
        const val HTTP_NO_CONTENT = 204
        val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }
}
