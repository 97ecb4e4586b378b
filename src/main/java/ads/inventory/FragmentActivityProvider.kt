/*
 * Dagger factory that returns the FragmentActivity from its injected provider unchanged, after a
 * non-null check on the AdsModules companion.
 */
package ads.inventory

import androidx.fragment.app.FragmentActivity
import dagger.internal.Factory
import javax.inject.Provider as InstanceProvider
import java.util.Objects

class FragmentActivityProvider(
    private val activityProvider: InstanceProvider<FragmentActivity>
) : Factory<FragmentActivity> {
    override fun get(): FragmentActivity {
        val activity = activityProvider.get()
        Objects.requireNonNull(AdsModules.Companion)
        return activity
    }
}
