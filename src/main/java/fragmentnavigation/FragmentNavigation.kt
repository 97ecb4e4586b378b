package fragmentnavigation

import androidx.fragment.app.Fragment
import com.ixtenix.felis.navigation.Navigation
import navigation2.NavigationProvider

/**
 * The navigation of the activity hosting this fragment.
 */
val Fragment.navigation: Navigation
    get() = NavigationProvider.getNavigation(requireActivity())
