/*
 * Returns the Navigation for a given activity, looked up through an activity-scoped cache that
 * other code also reads.
 */
package navigation2

import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.core.util.ActivityCache
import com.ixtenix.felis.navigation.Navigation

internal object NavigationProvider {
    /** The activity-scoped navigation; com.ixtenix.felis.ads.ServiceFactory kind 3 reads it too. */
    internal val cache = ActivityCache<Navigation>()

    internal fun getNavigation(activity: FragmentActivity): Navigation {
        // If the call returns null or some other type, the cast throws instead of returning.
        return coil.disk.c_2.e(activity, 3, cache, activity) as Navigation
    }
}
