/*
 * Holds the activity only while it is resumed, through a weak reference. A pause clears it and
 * stops session tracking.
 */
package com.ixtenix.felis.core.session

import android.app.Activity
import java.lang.ref.WeakReference
import javax.inject.Provider

/**
 * Follows the main activity, which hosts the engine: it is told when the activity resumes and
 * pauses. While the main activity is paused the session is not tracked; SessionHelper resumes
 * the tracking when the activity comes back.
 */
class AppLifecycle(private val session: Provider<Session>) {

    /**
     * Weak so that keeping the reference does not keep a destroyed activity in memory. activity
     * can be null before onPause if the activity has been collected.
     */
    private var resumedActivity: WeakReference<Activity>? = null

    /** The main activity while it is resumed, else null. */
    val activity: Activity?
        get() = resumedActivity?.get()

    fun onActivityResumed(activity: Activity) {
        resumedActivity = WeakReference(activity)
    }

    fun onPause() {
        resumedActivity = null
        // The Provider supplies the session at each pause rather than at construction.
        session.get().stopTracking()
    }
}
