/*
 * Turns rotation readings from OrientationSensor into a requested orientation for the activity.
 * Readings are skipped once the page is detached or the activity is finishing.
 */
package t6

import android.app.Activity
import android.content.pm.ActivityInfo
import android.webkit.WebView
import com.ixtenix.felis.ui.webview.OrientationSensor

/**
 * Lets a web page that was opened with a locked orientation (the video gallery) turn with the
 * device: the activity follows the physical rotation while [webView] is shown.
 */
class WebViewOrientationListener(
    private val activity: Activity,
    private val webView: WebView
) : OrientationSensor.Listener {

    override fun onOrientationChanged(rotation: Int) {
        if (!webView.isAttachedToWindow || activity.isFinishing) return
        // Readings other than 90, 180 and 270, such as 0, fall to portrait; 270 gives plain
        // landscape and 90 its reverse.
        activity.requestedOrientation = when (rotation) {
            90 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            270 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
