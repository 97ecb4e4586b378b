/*
 * Adapts the activity provider to an Activity factory, calling it again on each get.
 */
package app.injection

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import dagger.internal.Factory
import javax.inject.Provider

/**
 * The main activity as a plain Activity.
 */
class ActivityProvider(private val activity: Provider<FragmentActivity>) : Factory<Activity> {
    override fun get(): Activity = activity.get()
}
