/*
 * Checks the loading screen that MainActivity shows while its starting flow runs, stepping the
 * activity lifecycle by hand. The screen is inflated into the placeholder at create. Its age image
 * opens an AgeReminderFragment once the activity is started, and the whole placeholder is detached
 * from felis_main_view when the flow ends. The placeholder and progress bar found at create are
 * kept, so later assertions inspect those same views after they leave the hierarchy.
 */
package com.ixtenix.felis.loadingscreen

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.loadingscreen.core.ui.ProgressBarView
import com.ixtenix.felis.startProcess
import com.ixtenix.hankislands.mi.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The loading screen that ServiceLoader finds, as MainActivity's loading-screen binding shows it. */
@RunWith(RobolectricTestRunner::class)
class ChinaLoadingScreenProviderTest {

    /**
     * Every test needs the process started before any activity is built.
     */
    @Before
    fun start() = startProcess()

    @Test
    fun loadingScreenFillsThePlaceholderShowsTheFlowsProgressOpensTheAgeReminderAndHidesAtTheEnd() {
        // Created, not yet started: the loading screen fills the placeholder, its bar still hidden.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val activity = controller.get()
        val mainView = activity.findViewById<ViewGroup>(R.id.felis_main_view)
        val placeholder = activity.findViewById<ViewGroup>(R.id.loadingScreenPlaceholder)!!
        // Looking the bar up inside the placeholder confirms that the loading screen's layout went
        // into it. The !! fails at once if it did not.
        val progressBar = placeholder.findViewById<ProgressBarView>(R.id.progressBar)!!
        assertEquals(View.INVISIBLE, progressBar.visibility)

        // The age image opens the reminder over the activity; its exit image closes it.
        placeholder.findViewById<View>(R.id.imgAge).performClick()
        // The reminder is only looked for after start, resume and an idle, so the fragment opened
        // by the earlier click has had its transaction run and its view created.
        controller.start().postCreate(null).resume().visible()
        shadowOf(Looper.getMainLooper()).idle()
        // single() also asserts that the one click added exactly one reminder.
        val reminder = activity.supportFragmentManager.fragments.filterIsInstance<AgeReminderFragment>().single()
        // The expected body is the two string resources joined by one space, so the check fails if
        // the reminder shows either one alone.
        val content = activity.getString(R.string.fls_loading_screen_cn_age_reminder_dialog_content) + " " +
            activity.getString(R.string.fls_loading_screen_cn_age_reminder_game_specific)
        assertEquals(content, reminder.requireView().findViewById<TextView>(R.id.txtContent).text.toString())
        reminder.requireView().findViewById<View>(R.id.imgExit).performClick()
        // Idling lets the removal transaction run before the fragment list is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.fragments.none { it is AgeReminderFragment })

        // The starting flow reports its progress to the bar, and at its end the screen goes.
        assertTrue(idleUntil { placeholder.parent == null })
        // The bar was INVISIBLE at create and is VISIBLE by the time the screen has gone, because
        // the flow reported its progress to it.
        assertEquals(View.VISIBLE, progressBar.visibility)
        // -1 means felis_main_view no longer has the placeholder as a child.
        assertEquals(-1, mainView.indexOfChild(placeholder))
    }
}
