/*
 * Picks a user agent in fallback order and remembers only the WebView value, so later calls skip
 * the platform lookup.
 */
package useragent

import android.content.Context
import android.webkit.WebSettings

/**
 * The user agent sent with ad requests and tracking pings.
 */
object UserAgents {

    /**
     * Volatile so that a value cached on one thread is visible to others.
     */
    @Volatile
    private var cached: String? = null

    /**
     * The given user agent when there is one, else the device's WebView user agent (read once and
     * kept), else the JVM's http.agent, else an empty string.
     */
    @JvmStatic
    fun get(userAgent: String?, context: Context): String {
        if (!userAgent.isNullOrEmpty()) return userAgent
        cached?.let { return it }
        val deviceUserAgent = runCatching { WebSettings.getDefaultUserAgent(context) }.getOrNull()
            ?.takeIf { it.isNotEmpty() }
        if (deviceUserAgent != null) {
            cached = deviceUserAgent
            return deviceUserAgent
        }
        // This fallback is read fresh on each call and is never cached.
        return System.getProperty("http.agent").orEmpty()
    }
}
