/*
 * Walks the engine's user-data deletion through its confirmation dialogs against a local
 * FelisBackend. Before each test, the BackendHosts shadow is pointed at the backend's url, then
 * the process and activity start. Each test calls clearUserData and answers dialogs by title. It
 * then checks what the backend received at PATH and whether ActivityManager reports the
 * application's user data cleared. btn_negative confirms a step, while btn_positive on the first
 * dialog cancels.
 */
package com.ixtenix.felis.userstate

import android.app.ActivityManager
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import backend.FelisBackend
import com.ixtenix.felis.BackendHosts
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.startProcess
import com.ixtenix.felis.ui.dialog.ConfirmationDialogFragment
import com.ixtenix.hankislands.mi.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The engine's user-data deletion (MainActivity's user-state binding) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BackendHosts::class])
class UserStateImplTest {

    /**
     * Serves under "/analytics". stop() closes it after each test.
     */
    private val backend = FelisBackend("/analytics")
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        // Set before startProcess, so the process sees this backend's url.
        BackendHosts.hosts = listOf(backend.url())
        startProcess()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun stop() = backend.close()

    /**
     * Read from the shadow ActivityManager, which records whether the app asked for its user data
     * to be cleared.
     */
    private val cleared get() = shadowOf(activity.getSystemService(ActivityManager::class.java)).isApplicationUserDataCleared

    /** The confirmation dialog titled [title] that navigation shows, if any. */
    private fun shown(title: String): ConfirmationDialogFragment? {
        val host = activity.supportFragmentManager.findFragmentById(R.id.felis_navigation_host_fragment) as NavHostFragment
        return host.childFragmentManager.fragments.filterIsInstance<ConfirmationDialogFragment>()
            .lastOrNull { it.dialog?.findViewById<TextView>(R.id.tv_title)?.text?.toString() == title }
    }

    /** Waits for the confirmation dialog titled [title] and taps its button [buttonId]. */
    private fun answer(title: String, buttonId: Int) {
        // The title goes into the failure message, so a missing dialog is named.
        assertTrue("dialog '$title'", idleUntil { shown(title) != null })
        shown(title)!!.requireDialog().findViewById<Button>(buttonId).performClick()
    }

    @Test
    fun afterBothConfirmationsTheSignedRequestIsPostedAndTheAppDataCleared() {
        // Holds an empty body at PATH so the request succeeds. Without a held document the backend
        // answers 404, as in the other test.
        backend.hold(PATH, "")
        activity.userStateBinding.clearUserData()
        answer("Delete your data?", R.id.btn_negative)
        answer("Are you sure?", R.id.btn_negative)

        assertTrue(idleUntil { cleared })
        // single() checks that exactly one request reached PATH.
        val request = backend.received(PATH).single()
        assertEquals("POST", request.method)
        // The query has exactly these three keys.
        assertEquals(setOf("uid", "timestamp", "signature"), request.query.keys)
        assertTrue(request.query.getValue("uid").isNotBlank())
    }

    @Test
    fun aFailedRequestShowsTheFailureDialogWithoutClearingAndCancelSendsNothing() {
        // No document held: the backend answers 404.
        activity.userStateBinding.clearUserData()
        answer("Delete your data?", R.id.btn_negative)
        answer("Are you sure?", R.id.btn_negative)
        answer("Data not deleted", R.id.btn_negative)
        // One request was sent and failed, so cleared stays false.
        assertEquals(1, backend.received(PATH).size)
        assertFalse(cleared)

        activity.userStateBinding.clearUserData()
        answer("Delete your data?", R.id.btn_positive)
        // After cancel, the first dialog must close. The extra idle gives any follow-up dialog
        // time to appear before the check that none did.
        assertTrue(idleUntil { shown("Delete your data?") == null })
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shown("Are you sure?"))
        // Still only the single request from the first attempt.
        assertEquals(1, backend.received(PATH).size)
    }

    private companion object {
        const val PATH = "/rest/apps/appUsers"
    }
}
