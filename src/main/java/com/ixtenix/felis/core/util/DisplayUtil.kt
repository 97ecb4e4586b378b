package com.ixtenix.felis.core.util

import android.app.Activity
import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import com.ixtenix.felis.errorreporting.FelisErrorReporting

/**
 * Returns the activity's display, falling back to the default display (and reporting it)
 * when the activity has none.
 */
@Suppress("DEPRECATION")
fun Activity.getDisplay2(): Display {
    // Activity.display exists only from API 30 (R); older versions use the deprecated window
    // manager display.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        display ?: run {
            FelisErrorReporting.reportNonFatalError(DisplayNotAvailable())
            (getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).getDisplay(0)
        }
    } else {
        windowManager.defaultDisplay
    }
}

fun Display.getRealSize(): DisplaySize {
    val displayMetrics = DisplayMetrics()
    // getRealMetrics reports the full physical size, unlike getMetrics, which excludes system
    // decorations.
    getRealMetrics(displayMetrics)

    return DisplaySize(displayMetrics.widthPixels, displayMetrics.heightPixels)
}

/**
 * Thrown (and reported, not raised) when an activity has no display.
 */
class DisplayNotAvailable : IllegalStateException("Display not available")

/**
 * The display helpers above under the object name callers use.
 */
object DisplayUtil {
    fun getDisplay(activity: Activity): Display = activity.getDisplay2()
}
