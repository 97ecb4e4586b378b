/*
 * Sets up a window for edge-to-edge display, with system bars hidden until the user swipes them
 * in. The googleplayauto store group is the exception: its decor fits the system windows and its
 * bars stay untouched. The JvmName lets Java call applyEdgeToEdge(activity, view) statically on
 * WindowInsetsHelper.
 */
@file:JvmName("WindowInsetsHelper")

package app.window

import android.app.Activity
import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.ixtenix.hankislands.mi.R

fun Activity.applyEdgeToEdge(view: View) {
    val window = this.window
    configureWindowInsets(window, view)
}

fun configureWindowInsets(window: Window, contentView: View) {
    val context = window.context
    val isGooglePlayAuto = context.getString(R.string.felis_app_store_group) == "googleplayauto"
    if (isGooglePlayAuto) {
        WindowCompat.setDecorFitsSystemWindows(window, true)
        return
    }

    // False lets content draw behind the system bar area.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    WindowInsetsControllerCompat(window, contentView).apply {
        hide(WindowInsetsCompat.Type.systemBars())
        systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}
