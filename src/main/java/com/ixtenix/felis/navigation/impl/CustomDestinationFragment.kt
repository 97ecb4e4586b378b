/*
 * On creation, registers a back-press listener with the activity's navigation, bound to this
 * fragment's lifecycle.
 */
package com.ixtenix.felis.navigation.impl

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ixtenix.felis.navigation.Navigation
import navigation2.NavigationProvider

internal class CustomDestinationFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        NavigationProvider.getNavigation(requireActivity()).addBackPressedCallback(this, BackPressedCallback())
    }

    internal class BackPressedCallback : Navigation.BackPressedListener {
        override fun onBackPressed(): Boolean {
            // Returns false on every back press, whatever the fragment's state.
            return false
        }
    }
}
