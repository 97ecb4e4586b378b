/*
 * Runs one system permission request for the manifestPermission argument and hands the answer back
 * through navigation. onCreate launches the request only on a fresh start. The registered callback
 * then sets the result and pops this destination, so the fragment lives only as long as the system
 * dialog.
 */
package com.ixtenix.felis.permissions

import android.app.Activity
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import fragmentnavigation.navigation

/**
 * The permissions-system destination (felis_navigation_permissions_system): asks the system for
 * its manifestPermission argument, returns {"granted": Boolean} as the navigation result (read by
 * PermissionDialogController for REQ_CODE_SYSTEM_PERMISSION) and leaves.
 */
class SystemPermissionFragment : Fragment() {

    /**
     * Registered as a field initializer so the launcher exists before the fragment reaches
     * onCreate, which registerForActivityResult requires.
     */
    private val request = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        navigation.setResult(Activity.RESULT_OK, bundleOf("granted" to granted))
        findNavController().popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated fragment waits for the result of the request it already made.
        if (savedInstanceState == null) {
            request.launch(requireArguments().getString("manifestPermission"))
        }
    }
}
