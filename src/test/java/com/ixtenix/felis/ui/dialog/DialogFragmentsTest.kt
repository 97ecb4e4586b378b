/*
 * Opens the progress, confirmation and permission dialog fragments through MainActivity's
 * Navigation, then checks what each shows and which result it returns. Each dialog is reached by
 * navigating and waiting for the NavHostFragment's current destination. It is then found as the
 * single fragment of its type among the host's child fragments. Results arrive through
 * observeResults as request-code/result-code pairs: the confirmation's only button gives 5 with 2,
 * and the permission explanation's OK gives 7 with 1.
 */
package com.ixtenix.felis.ui.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.felis.permissions.DialogArgsBuilder
import com.ixtenix.felis.permissions.PermissionDialogFragment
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

/** The dialog fragments of MainActivity's navigation graph. */
@RunWith(RobolectricTestRunner::class)
class DialogFragmentsTest {

    @Before
    fun start() = startProcess()

    @Test
    fun progressAndOneButtonConfirmationDialogsOpenFromNavigation() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navigation = activity.getNavigation()
        val host = activity.supportFragmentManager.findFragmentById(R.id.felis_navigation_host_fragment) as NavHostFragment
        val navController = host.navController
        // Local wait for a destination id, returning idleUntil's Boolean so it can feed
        // assertTrue.
        fun at(id: Int) = idleUntil { navController.currentDestination?.id == id }

        // The progress dialog: a spinner that only code can dismiss.
        navigation.navigateToDestination(Destination.ProgressDialog)
        assertTrue(at(R.id.felis_navigation_progress_dialog))
        val progress = host.childFragmentManager.fragments.filterIsInstance<ProgressDialogFragment>().single()
        assertTrue(progress.requireDialog().isShowing)
        // Not cancelable, so back or an outside touch cannot close it, and navigateUp is used
        // below instead.
        assertFalse(progress.isCancelable)
        // Searched from the window's decorView, so the spinner is found at any depth without an
        // id.
        assertTrue(hasProgressBar(progress.requireDialog().window!!.decorView))
        // navigateUp returns true here because the dialog sits above the start destination.
        assertTrue(navigation.navigateUp())
        assertTrue(at(R.id.felis_navigation_start_destination))

        // A confirmation with only its second button: the first and the spacer are hidden, and
        // the button returns result code 2 for the request code.
        val results = mutableListOf<Pair<Int, Int>>()
        navigation.observeResults(activity, object : Navigation.ActivityResultListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Bundle?): Boolean {
                results += requestCode to resultCode
                return true
            }
        })
        // Only negativeButton is given, with request code 5 for the result.
        navigation.navigateToDestination(Destination.ConfirmationDialog("Title", "Message", negativeButton = "OK"), 5)
        assertTrue(at(R.id.felis_navigation_confirmation_dialog))
        val dialog = host.childFragmentManager.fragments.filterIsInstance<ConfirmationDialogFragment>().single().requireDialog()
        assertEquals("Message", dialog.findViewById<TextView>(R.id.tv_message).text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btn_positive).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.button_space).visibility)
        assertEquals("OK", dialog.findViewById<TextView>(R.id.btn_negative).text.toString())
        // The negative button is the only visible one, and its result code is 2.
        dialog.findViewById<View>(R.id.btn_negative).performClick()
        assertTrue(at(R.id.felis_navigation_start_destination))
        // The result may arrive after the dialog is gone, so it is waited for separately.
        assertTrue(idleUntil { results.isNotEmpty() })
        assertEquals(listOf(5 to 2), results)
    }

    @Test
    fun thePermissionExplanationsOkButtonClosesItWithResultOne() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navigation = activity.getNavigation()
        val host = activity.supportFragmentManager.findFragmentById(R.id.felis_navigation_host_fragment) as NavHostFragment
        val results = mutableListOf<Pair<Int, Int>>()
        navigation.observeResults(activity, object : Navigation.ActivityResultListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Bundle?): Boolean {
                results += requestCode to resultCode
                return true
            }
        })
        // As the permission requester opens it: an OK button and no cancel button.
        navigation.navigateToId(R.id.felis_navigation_permissions, arg = DialogArgsBuilder(R.string.fls_common_ok, positiveText = R.string.fls_common_ok).toBundle(), requestCode = 7)
        assertTrue(idleUntil { host.navController.currentDestination?.id == R.id.felis_navigation_permissions })
        // The buttons live in the fragment's Dialog, so the click goes through requireDialog's
        // views.
        host.childFragmentManager.fragments.filterIsInstance<PermissionDialogFragment>().single().requireDialog()
            .findViewById<View>(R.id.btn_positive).performClick()
        assertTrue(idleUntil { host.navController.currentDestination?.id == R.id.felis_navigation_start_destination })
        assertTrue(idleUntil { results.isNotEmpty() })
        // Request code 7 paired with result code 1 from the positive button.
        assertEquals(listOf(7 to 1), results)
    }

    /**
     * Depth-first search: true for a ProgressBar itself, otherwise recursion over each child of a
     * ViewGroup. Any other view gives false, because the safe call yields null, which is not ==
     * true.
     */
    private fun hasProgressBar(view: View): Boolean = view is ProgressBar ||
        (view as? ViewGroup)?.let { group -> (0 until group.childCount).any { hasProgressBar(group.getChildAt(it)) } } == true
}
