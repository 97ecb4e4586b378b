/*
 * Implements Callable, so whoever calls call gets either the open response or the last
 * IOException.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication

import com.ixtenix.inventory.networking.client
import java.io.IOException
import java.util.concurrent.Callable
import okhttp3.Request
import okhttp3.Response

/**
 * Fires one RTB tracking URL (an impression or notification pixel) with a GET on the shared
 * client. [retries] more attempts follow a failed request; the last failure is thrown. The caller
 * closes the response.
 */
class RtbTrackingTask(private val url: String, private val retries: Int) : Callable<Response> {
    override fun call(): Response {
        val request = Request.Builder().url(url).get().build()
        var attempt = 0
        while (true) {
            try {
                return client.newCall(request).execute()
            } catch (e: IOException) {
                // Example: retries 2 allows three attempts, and the third failure is rethrown;
                // retries 0 or less allows one attempt. Only IOException is retried, and any HTTP
                // status returns normally.
                if (attempt++ >= retries) throw e
            }
        }
    }
}
