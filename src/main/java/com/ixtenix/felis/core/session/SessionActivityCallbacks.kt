/*
 * Activity lifecycle callbacks that forward only resumes to AppLifecycle; every other callback is
 * empty.
 */
package com.ixtenix.felis.core.session

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Registered by FelisInitProvider at process start: tells the session notifier ([AppLifecycle])
 * which activity is resumed. The main activity's pause reaches the notifier through
 * MainActivity's pause section (AppLifecycle.onPause), which also stops the session tracking.
 */
class SessionActivityCallbacks(
    private val sessionNotifier: AppLifecycle
) : Application.ActivityLifecycleCallbacks {

    /**
     * Runs for every activity in the app, so AppLifecycle ends up holding whichever activity
     * resumed last.
     */
    override fun onActivityResumed(activity: Activity) {
        sessionNotifier.onActivityResumed(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    /**
     * Empty, so another activity's pause neither clears AppLifecycle's activity nor stops
     * tracking.
     */
    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
