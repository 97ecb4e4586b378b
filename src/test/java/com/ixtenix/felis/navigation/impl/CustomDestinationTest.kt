/*
 * Exercises the custom navigation destination through a permission request, whose requester acts
 * as the host. A requester from PermissionsHolder asks for the microphone without its own dialog.
 * The test waits until the NavHostFragment's back stack holds the custom destination, then replays
 * the system's denial into the activity. Finally it waits for the listener's result and the return
 * to the start destination. onCustomDestination searches the whole back stack rather than the
 * current destination, because another destination is expected on top of the custom one.
 */
package com.ixtenix.felis.navigation.impl

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.permissions.Permission
import com.ixtenix.felis.permissions.PermissionRequester
import com.ixtenix.felis.permissions.PermissionRequester.PermissionRequest
import com.ixtenix.felis.permissions.PermissionsHolder
import com.ixtenix.felis.startProcess
import com.ixtenix.hankislands.mi.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** The custom destination, which a NavigationHost (here the permission requester's) opens and closes. */
@RunWith(RobolectricTestRunner::class)
class CustomDestinationTest {

    @Test
    fun aHostsNavigateOpensTheCustomDestinationAndItsCloseLeavesIt() {
        startProcess()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.felis_navigation_host_fragment) as NavHostFragment
        val results = mutableListOf<PermissionRequester.PermissionResult>()
        // Created on the activity's lifecycleScope, so the requester's coroutines run on the main
        // thread that idleUntil drives.
        val requester = PermissionsHolder.component.getRequesterFactory().create(activity.lifecycleScope, "custom")
        requester.attach(activity, object : PermissionRequester.PermissionListener {
            override fun onResult(result: PermissionRequester.PermissionResult) { results += result }
        })

        // getBackStackEntry throws when the destination is not on the back stack. runCatching
        // therefore turns presence into true and absence into false.
        fun onCustomDestination() = runCatching { host.navController.getBackStackEntry(R.id.felis_navigation_custom_destination) }.isSuccess

        // Asking the system directly: the requester's host navigates to the custom destination
        // first (the system-permission destination then opens on top of it).
        requester.requestPermission(PermissionRequest(Permission.MICROPHONE, showDialog = false, unlimited = true, offerSettings = false), 1)
        // idleUntil keeps running the main looper until the host has navigated.
        assertTrue(idleUntil { onCustomDestination() })

        // The system's answer ends the request: the host closes the custom destination.
        assertTrue(idleUntil { shadowOf(activity).lastRequestedPermission != null })
        // Non-null once the system request has been issued, as the wait above ensures. It carries
        // the names and request code that the answer must use.
        val asked = shadowOf(activity).lastRequestedPermission
        // Builds the result Intent in the form dispatchRequestPermissionsResult reads: the asked
        // names and one DENIED code for the single permission.
        val answer = Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(PackageManager.PERMISSION_DENIED))
        // dispatchRequestPermissionsResult is not public, so it is invoked by reflection with a
        // primitive int request code and the answer Intent.
        ReflectionHelpers.callInstanceMethod<Unit>(activity, "dispatchRequestPermissionsResult",
            ClassParameter.from(Int::class.javaPrimitiveType, asked.requestCode), ClassParameter.from(Intent::class.java, answer))
        assertTrue(idleUntil { results.isNotEmpty() })
        // Closing the request pops the host back to its start destination, and the next line
        // confirms the custom destination has left the back stack.
        assertTrue(idleUntil { host.navController.currentDestination?.id == R.id.felis_navigation_start_destination })
        assertTrue(!onCustomDestination())
        // Permission.MICROPHONE is asked for as the single Android permission RECORD_AUDIO.
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
    }
}
