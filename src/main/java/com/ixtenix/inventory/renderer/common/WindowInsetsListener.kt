/*
 * Whenever insets are dispatched to the view, this listener hides the activity window's system
 * bars through WindowCompat's controller. It then hands the insets to the view's own
 * onApplyWindowInsets, so normal inset handling still happens.
 */
package com.ixtenix.inventory.renderer.common

import android.view.View
import android.view.WindowInsets
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

class WindowInsetsListener(private val activity: FullscreenRendererActivity) :
    View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        val windowInsetsController =
            WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        // hide the system bars while the renderer activity is shown
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        return v.onApplyWindowInsets(insets)
    }
}
