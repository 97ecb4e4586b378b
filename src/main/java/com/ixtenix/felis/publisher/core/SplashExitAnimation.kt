/*
 * Exit listener for the API 31+ splash screen: it fades the splash view to transparent over the
 * platform's short animation time, then removes it so the app's first frame shows.
 */
package com.ixtenix.felis.publisher.core

import android.os.Build
import android.window.SplashScreen
import androidx.annotation.RequiresApi

/** Exit of the system splash screen (API 31+): the splash view fades out and is then removed. */
@RequiresApi(Build.VERSION_CODES.S)
object SplashExitAnimation {
    @JvmField
    val listener = SplashScreen.OnExitAnimationListener { view ->
        view.animate()
            .alpha(0f)
            .setDuration(view.resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
            .withEndAction { view.remove() }
            .start()
    }
}
