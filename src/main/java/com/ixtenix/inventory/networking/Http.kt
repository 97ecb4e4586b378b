@file:JvmName("Http")

package com.ixtenix.inventory.networking

import app.json.ServiceFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import kotlin.time.Duration.Companion.seconds

val timeout = 10.seconds

/**
 * One shared client, created on first use.
 */
val client: OkHttpClient by lazy { ServiceFactory.HTTP_CLIENT() as OkHttpClient }

/**
 * Enqueues a GET request without a user agent and with callbacks that ignore the result.
 */
@Throws(IOException::class, IllegalStateException::class, IllegalArgumentException::class)
fun enqueueGetRequestSilently(url: String, userAgent: String?) {
    enqueueGetRequest(url, null, {}, {})
}

/**
 * Enqueues an asynchronous GET request.
 * If the response code is 200 and has a body, it triggers onSuccess callback with the response body string.
 * Otherwise it triggers onError callback with the error message or the response code.
 */
@Throws(IOException::class, IllegalStateException::class, IllegalArgumentException::class)
fun enqueueGetRequest(
    url: String,
    defaultUserAgent: String? = System.getProperty("http.agent"),
    onSuccess: (String) -> Unit = {},
    onError: (String) -> Unit = {}
) {
    val request = Request.Builder()
        .url(url)
        .get()
        .apply {
            if (defaultUserAgent != null) {
                header("User-Agent", defaultUserAgent)
            }
            header("Accept", "*/*")
        }
        .build()

    // Callbacks run on OkHttp's threads, not the caller's.
    client.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            // A failure with no message reaches onError as an empty string.
            onError(e.message.orEmpty())
        }

        override fun onResponse(call: Call, response: Response) {
            // The body is read for every code and kept only for 200; a 200 with no body goes to
            // onError.
            val contents = response.body
                ?.string()
                ?.takeIf { response.code == 200 }

            if (contents != null) {
                onSuccess(contents)
            } else {
                onError("Response code is ${response.code}")
            }
        }
    })
}

@Throws(IOException::class)
suspend fun makeGetRequest(
    url: String,
    userAgent: String? = System.getProperty("http.agent")
): HttpResponse = withContext(Dispatchers.IO) {
    val request = Request.Builder()
        .url(url)
        .get()
        .apply {
            if (userAgent != null) {
                header("User-Agent", userAgent)
            }
            header("Accept", "*/*")
        }
        .build()

    // execute blocks, hence the IO dispatcher; non-200 codes return a result instead of throwing.
    client.newCall(request).execute().use { response ->
        val code = response.code
        val body = if (code == 200) response.body?.string() else null
        HttpResponse(body, code)
    }
}
