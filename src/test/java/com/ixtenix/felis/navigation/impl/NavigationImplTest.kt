/*
 * Drives MainActivity's Navigation facade with a confirmation dialog. It registers a result
 * listener and a state listener, then navigates while the activity is stopped and checks that the
 * navigation only happens after restart. The state listener records true when the dialog opens and
 * false when it closes back to the start destination. The result listener receives the request
 * code given to navigateToDestination, paired with the button's result code: 7 with 1 for the
 * positive button.
 */
package com.ixtenix.felis.navigation.impl

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.startProcess
import com.ixtenix.hankislands.mi.R
import navigation2.Destination
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The navigation that MainActivity attaches to felis_navigation_container. */
@RunWith(RobolectricTestRunner::class)
class NavigationImplTest {

    @Before
    fun start() = startProcess()

    /**
     * Runs the main looper's tasks that are due now, once. Unlike idleUntil, it neither waits nor
     * repeats.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until the destination shows, for at most 10 s. */
    private fun awaitDestination(navController: NavController, id: Int) {
        // The wait's own result is dropped. The assertion after it reports the actual destination
        // id if the wanted one never showed.
        idleUntil { navController.currentDestination?.id == id }
        assertEquals(id, navController.currentDestination!!.id)
    }

    @Test
    fun confirmationDeepLinkOpensTheDialogAndItsButtonReturnsTheResultForTheRequestCode() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val navigation = activity.getNavigation()
        val host = activity.supportFragmentManager.findFragmentById(R.id.felis_navigation_host_fragment) as NavHostFragment
        val navController = host.navController
        val results = mutableListOf<Pair<Int, Int>>()
        navigation.observeResults(activity, object : Navigation.ActivityResultListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Bundle?): Boolean {
                results += requestCode to resultCode
                return true
            }
        })
        val states = mutableListOf<Boolean>()
        navigation.observeFlag(activity, object : Navigation.StateListener {
            override fun onStateChanged(isEmpty: Boolean) { states += isEmpty }
        })
        val dialog = Destination.ConfirmationDialog("Title", "Message", "Yes", "No")
        // The graph must accept the dialog before the test relies on navigating to it.
        assertTrue(navigation.canNavigateTo(dialog))

        // Queued while stopped: runs once the activity starts again.
        controller.pause().stop()
        // Request code 7 is the one the result listener must later receive.
        navigation.navigateToDestination(dialog, 7)
        idle()
        // With the activity stopped, the controller stays at the start destination even after
        // idling.
        assertEquals(R.id.felis_navigation_start_destination, navController.currentDestination!!.id)
        // Restarting the activity lets the queued navigation run.
        controller.start().resume()
        awaitDestination(navController, R.id.felis_navigation_confirmation_dialog)
        // Exactly one state change so far: true, raised as the dialog came up.
        assertEquals(listOf(true), states)
        // The dialog destination lives as a DialogFragment in the host's child fragment manager.
        // single() also proves that only one is open.
        val fragment = host.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        assertEquals("Title", fragment.requireDialog().findViewById<TextView>(R.id.tv_title).text.toString())
        fragment.requireDialog().findViewById<TextView>(R.id.btn_positive).performClick()
        awaitDestination(navController, R.id.felis_navigation_start_destination)
        // An extra idle lets the result, delivered after the pop, reach the listener before it is
        // checked.
        idle()
        // Request code 7 paired with result code 1 from the positive button.
        assertEquals(listOf(7 to 1), results)
        assertEquals(listOf(true, false), states)
        // Back at the start destination there is nothing to pop.
        assertFalse(navigation.navigateUp())
    }
}
