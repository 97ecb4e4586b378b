/*
 * Looks up the user agent once per launch and enqueues one GET per URL in list order; an empty
 * list sends nothing.
 */
package mraid

import android.app.Activity
import com.ixtenix.inventory.networking.enqueueGetRequestSilently
import logging.LoggerHolder
import useragent.UserAgents
import java.io.IOException

/**
 * Fires click tracking URLs with the device's user agent, without waiting for answers.
 */
class TrackingLauncher(private val activity: Activity) {

    /**
     * A URL that cannot be requested is skipped; the others are still sent.
     */
    fun launch(urls: List<String>) {
        val userAgent = UserAgents.get(null, activity)
        for (url in urls) {
            // Only IOException, IllegalStateException and IllegalArgumentException are caught; any
            // other exception ends the loop and leaves the later URLs unsent.
            try {
                enqueueGetRequestSilently(url, userAgent)
            } catch (e: IOException) {
                LoggerHolder.logger
            } catch (e: IllegalStateException) {
                LoggerHolder.logger
            } catch (e: IllegalArgumentException) {
                LoggerHolder.logger
            }
        }
    }
}
