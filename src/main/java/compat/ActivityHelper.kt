/*
 * Exposes Activity.finish as a static call, so Java callers need no instance.
 */
package compat

import android.app.Activity

/**
 * Activity helpers of the main activity's create step.
 */
object ActivityHelper {

    /** Finishes [activity]. */
    @JvmStatic
    fun finishActivity(activity: Activity) {
        activity.finish()
    }
}
