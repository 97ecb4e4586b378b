/*
 * Runs MainActivity's starting flow through onStart and onFinish, recording each callback as a
 * string in the order it fires. onStart's callback adds "ready". onFinish's second callback adds
 * "done", and the listener registered before start adds "finished". The expected list fixes that
 * order.
 */
package com.ixtenix.felis.startingflow

import android.os.Looper
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.startProcess
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The starting flow that MainActivity's component provides. */
@RunWith(RobolectricTestRunner::class)
class StartingFlowImplTest {

    @Before
    fun start() = startProcess()

    /**
     * Wraps idleUntil and drops its result, so the equality checks after each wait are what catch
     * a timeout.
     */
    private fun await(condition: () -> Boolean) {
        idleUntil(condition)
    }

    @Test
    fun startGetsReadyAndFinishRunsTheFinishedListeners() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val flow = activity.getActivityComponent().provideStartingFlow()
        val events = mutableListOf<String>()
        flow.addOnFinishedListener { events += "finished" }
        flow.onStart { events += "ready" }
        await { "ready" in events }
        // Not in China: no consent or permission steps; authentication initialised, splash ad asked.
        assertEquals(listOf("ready"), events)
        // The first callback is left empty, and only the second is tracked.
        flow.onFinish({ }, { events += "done" })
        await { "finished" in events }
        assertEquals(listOf("ready", "done", "finished"), events)
    }
}
