/*
 * Keeps one ObstructionsView per activity in a weak map and fills it from the decor view's window
 * insets. The view listens for attach, detach and global layout of the decor view. Each layout
 * reads the insets again and publishes them in two StateFlows, so readers always see the latest
 * values.
 */
package com.ixtenix.felis.ui.obstructions

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Gives each activity one [ObstructionsView], created on first use and kept while the activity
 * lives.
 */
object ObstructionsFactory {

    /**
     * Weak keys let a destroyed activity be collected along with its view.
     */
    private val views = WeakHashMap<Activity, ObstructionsView>()

    @JvmStatic
    fun create(activity: Activity): ObstructionsView = synchronized(views) {
        views.getOrPut(activity) { WindowObstructionsView(activity.window.decorView) }
    }

    /** The same view as [create]. */
    @JvmStatic
    fun get(activity: Activity): ObstructionsView = create(activity)

    /**
     * Reads the root window insets of the decor view now and after every layout of it.
     */
    private class WindowObstructionsView(
        decorView: View
    ) : ObstructionsView, ViewTreeObserver.OnGlobalLayoutListener, View.OnAttachStateChangeListener {

        // Weak because the map holds this object strongly, and a strong decor view reference would
        // keep the activity key reachable.
        private val decorViewRef = WeakReference(decorView)

        // Zero insets until the first successful read.
        private val insets = MutableStateFlow(ObstructionsView.Insets(0, 0, 0, 0))
        private val windowState = MutableStateFlow(ObstructionsView.State(0, 0, 0, 0))

        override val obstructions: StateFlow<ObstructionsView.Insets> get() = insets
        override val state: StateFlow<ObstructionsView.State> get() = windowState

        init {
            // Listens to layouts now only if the view is already attached; otherwise
            // onViewAttachedToWindow adds the listener.
            if (decorView.isAttachedToWindow) decorView.viewTreeObserver.addOnGlobalLayoutListener(this)
            decorView.addOnAttachStateChangeListener(this)
            // Reads once right away so the flows hold real values when insets are already known.
            onGlobalLayout()
        }

        override fun onViewAttachedToWindow(v: View) {
            v.viewTreeObserver.addOnGlobalLayoutListener(this)
            onGlobalLayout()
        }

        override fun onViewDetachedFromWindow(v: View) {
            v.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }

        override fun onGlobalLayout() {
            val decorView = decorViewRef.get() ?: return
            // Without a view or insets, the previous values are kept.
            val windowInsets = ViewCompat.getRootWindowInsets(decorView) ?: return
            val bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            val cutout = windowInsets.getInsets(WindowInsetsCompat.Type.displayCutout())
            // Each edge takes the larger of the bar and cutout insets; for example, a status bar
            // top of 63 and a cutout top of 80 give a top of 80.
            insets.value = ObstructionsView.Insets(
                maxOf(bars.left, cutout.left),
                maxOf(bars.top, cutout.top),
                maxOf(bars.right, cutout.right),
                maxOf(bars.bottom, cutout.bottom)
            )
            windowState.value = ObstructionsView.State(
                maxOf(bars.top, cutout.top),
                maxOf(bars.bottom, cutout.bottom),
                cutout.left,
                cutout.right
            )
        }
    }
}
