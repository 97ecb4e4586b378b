package com.ixtenix.felis.navigation.impl.background

import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.felis.navigation.impl.NavigationImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.LoggerHolder
import navigation2.NavigationMarkers
import dagger.Lazy as a_2

/**
 * Shows a still of the engine's surface behind navigation destinations. When the navigation
 * leaves the start destination, the surface is captured and set as the navigation container's
 * background; back on the start destination the background is cleared. Only animated
 * navigations capture, since a still frame is what the transition animates over.
 */
class BackgroundCapture(
    private val capturer: SurfaceViewCapturer,
    private val scope: a_2<CoroutineScope>,
) : Navigation.StateListener {

    private var activity: FragmentActivity? = null
    private var container: View? = null
    private var animated = false

    fun setAnimated(animated: Boolean) {
        this.animated = animated
    }

    fun attach(navigation: NavigationImpl, activity: FragmentActivity, container: View, @IdRes containerId: Int?) {
        this.activity = activity
        this.container = container
        navigation.observeFlag(activity, this)
    }

    override fun onStateChanged(isSubDestination: Boolean) {
        val container = container ?: return
        val activity = activity ?: return
        if (!isSubDestination) {
            container.background = null
            return
        }
        if (!animated) return
        scope.get().launch {
            runCatching { capturer.capture(activity) }
                .onSuccess { bitmap -> container.background = BitmapDrawable(activity.resources, bitmap) }
                .onFailure {
                    LoggerHolder.logger
                    NavigationMarkers.navigationMarker
                }
        }
    }
}
