/*
 * Lets the window draw behind the system bars and hides them, through the compat controller so the
 * calls work across API levels.
 */
package com.a11.compliance.core.util

import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

@Suppress("DEPRECATION")
internal fun Window.hideSystemBars(view: View) {
    // Content is laid out edge to edge rather than inset by the bars.
    WindowCompat.setDecorFitsSystemWindows(this, false)

    WindowInsetsControllerCompat(this, view).let { controller ->
        controller.hide(WindowInsetsCompat.Type.systemBars())
        // Hidden bars can be shown briefly with a swipe and then hide again.
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}
