package com.ixtenix.felis.largescreen.api

import android.content.pm.ActivityInfo
import androidx.fragment.app.FragmentActivity

/**
 * Builds the [LargeScreenHandler] of an activity.
 */
object LargeScreenHandlerFactory {

    @JvmStatic
    fun create(activity: FragmentActivity): LargeScreenHandler = LargeScreenHandler(activity)
}

/**
 * Applies the activity's orientation with the large-screen service in mind: while a foldable is
 * opened the orientation is left free (unspecified), otherwise the orientation the activity asked
 * for is applied. Without a large-screen service the requested orientation always applies.
 */
class LargeScreenHandler(private val activity: FragmentActivity) {

    /** Looked up on first use, once the activity is set up. */
    private val largeScreen: LargeScreenApi? by lazy { LargeScreen.create(activity) }

    private var orientationHandler: ((Int) -> Unit)? = null

    private var requestedOrientation: Int? = null

    /** [handler] applies an orientation to the activity (bypassing the activity's own override). */
    fun setRequestedOrientationHandler(handler: (Int) -> Unit) {
        orientationHandler = handler
        applyOrientation()
    }

    /** The orientation the activity asks for. */
    fun setRequestedOrientation(orientation: Int) {
        requestedOrientation = orientation
        applyOrientation()
    }

    /** Re-applies the orientation after a lifecycle or configuration change named by [event]. */
    fun handleLifecycleEvent(@Suppress("UNUSED_PARAMETER") event: String) {
        applyOrientation()
    }

    private fun applyOrientation() {
        val handler = orientationHandler ?: return
        if (largeScreen?.foldState?.value == FoldState.OPENED) {
            handler(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        } else {
            requestedOrientation?.let(handler)
        }
    }
}
