/*
 * Brings up MainActivity and shows that no heartbeat goes out from the activity alone within a
 * second. It then runs the starting flow and waits for a request on the heartbeat path. A second
 * enable in the same session, after the first send has finished, must leave the count at one.
 */
package com.ixtenix.felis.core.heartbeat

import android.os.Looper
import app.di.FelisComponentImpl
import backend.FelisBackend
import com.ixtenix.felis.BackendHosts
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.startProcess
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The heartbeat, from the starting flow to the backend stand-in that the host list names. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BackendHosts::class])
class HeartbeatTest {

    private val backend = FelisBackend("/analytics")

    @Before
    fun start() {
        BackendHosts.hosts = listOf(backend.url())
        startProcess()
    }

    @After
    fun stop() = backend.close()

    @Test
    fun startingFlowEnablesTheHeartbeatWhichIsSentOncePerSession() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The one-second idle lets delayed main-looper work run, so the zero count below means
        // something.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0, backend.received(FelisBackend.HEARTBEAT_PATH).size)

        // The empty lambda is the flow's completion callback; only the heartbeat it enables is
        // checked.
        activity.getActivityComponent().provideStartingFlow().onStart { }
        assertTrue(idleUntil { backend.received(FelisBackend.HEARTBEAT_PATH).isNotEmpty() })

        // Triggered again in the same session, after the send has finished: nothing more is sent.
        Thread.sleep(300)
        (FelisCore.component as FelisComponentImpl).heartbeatTriggerProvider.get().enable()
        // The second pause gives any send caused by the repeated enable time to reach the backend
        // before counting.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, backend.received(FelisBackend.HEARTBEAT_PATH).size)
    }
}
