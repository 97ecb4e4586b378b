/*
 * Checks that MainActivity reports display obstructions to the engine for a device model listed in
 * the obstruction table. The test sets the model and turns the activity's base context into an
 * activity context. It then sets the activity up and collects every message sent through
 * UnityPlayer to _OnDisplayObstructionsInfoChange, checking the last payload's first obstruction.
 */
package com.ixtenix.felis.ui.obstructions

import android.os.Looper
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.startProcess
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.util.ReflectionHelpers

/** The display obstructions chain, as MainActivity's binding reports it to the engine. */
@RunWith(RobolectricTestRunner::class)
class DisplayObstructionsTest {

    @Before
    fun start() {
        startProcess()
        // Clears messages kept from earlier tests, so only this activity's reports are read.
        UnityPlayer.clearSentMessages()
    }

    /**
     * Polls every 20 ms for up to 10 s and returns the payloads of all matching messages at the
     * first check that finds any. On timeout it returns an empty list, which makes last() throw.
     */
    private fun obstructionMessages(): List<String> {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val sent = UnityPlayer.sentMessages().filter { it.method == "_OnDisplayObstructionsInfoChange" }
            if (sent.isNotEmpty()) return sent.map { it.payload }
            Thread.sleep(20)
        }
        return emptyList()
    }

    @Test
    fun aDeviceOfTheTableWithoutACutoutGetsItsNotchFromTheChain() {
        // Set before the activity exists, so its setup sees this model.
        ShadowBuild.setModel("ONEPLUS A6003")
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // Robolectric gives the activity a non-visual base context; Android's is an activity context
        // (ContextImpl.CONTEXT_TYPE_ACTIVITY), which has the display that the providers measure.
        ReflectionHelpers.setField(controller.get().baseContext, "mContextType", 2)
        controller.setup()
        // last() takes the latest report when more than one was sent.
        val payload = obstructionMessages().last()
        // The device table's portrait notch, as x/y/width/height.
        assertTrue(payload, payload.contains("\"obstructions\":[{\"x\":362,\"y\":0,\"width\":356,\"height\":80,"))
    }
}
