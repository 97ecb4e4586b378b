/*
 * Makes the fullscreen renderer activity's window background transparent when the watched view
 * attaches to a window. The given activity only supplies resources for the color, and detaching
 * does nothing.
 */
package com.ixtenix.inventory.navidad.adapters.xiaomi

import android.app.Activity
import android.view.ViewTreeObserver
import com.ixtenix.inventory.renderer.common.FullscreenRendererActivity

class WindowAttachListener(private val activity: Activity) : ViewTreeObserver.OnWindowAttachListener {

    override fun onWindowAttached() {
        // activityRef is nullable and weak, so nothing changes if the renderer activity is unset
        // or already collected.
        FullscreenRendererActivity.activityRef?.get()?.window?.decorView?.setBackgroundColor(activity.resources.getColor(android.R.color.transparent))
    }

    override fun onWindowDetached() = Unit
}
