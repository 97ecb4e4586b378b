/*
 * Holds one open attempt's state. openFallback walks the handlers in list order and lets the first
 * that accepts the URI open it, passing this object as both fallback and result. The shared
 * handled flag is what stops the walk.
 */
package uriactions

import android.content.Context
import android.net.Uri
import com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.error.UriActionFailedException

/**
 * Runs a URL through the handlers in order; the first one that can handle it opens it. Records
 * whether a URL was opened.
 */
class ActionResult(private val handlers: List<UriActionHandler> = emptyList()) {

    /**
     * Never reset inside this class, so once it is true it stays true for later openFallback calls
     * on the same object.
     */
    var handled = false

    /**
     * Opens the URL through the handlers and, once it is opened, fires its tracking URLs. A URL no
     * handler opens is dropped.
     */
    fun openFallback(url: String, context: Context, trackingUrls: List<String>) {
        val uri = Uri.parse(url)
        for (handler in handlers) {
            if (!handler.canHandle(uri)) continue
            try {
                handler.handle(context, uri, this, this)
            } catch (e: UriActionFailedException) {
                // This handler could not open it; the next one that can handle it is tried.
                continue
            }
            // A handler that returns without marking handled lets the walk go on to the next
            // handler.
            if (handled) {
                if (trackingUrls.isNotEmpty()) {
                    (context as? android.app.Activity)?.let { mraid.TrackingLauncher(it).launch(trackingUrls) }
                }
                return
            }
        }
    }
}
