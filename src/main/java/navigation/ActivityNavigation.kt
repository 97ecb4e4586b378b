package navigation

import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.navigation.Navigation
import navigation2.NavigationProvider

/**
 * The navigation of this activity.
 */
fun FragmentActivity.getNavigation(): Navigation = NavigationProvider.getNavigation(this)
