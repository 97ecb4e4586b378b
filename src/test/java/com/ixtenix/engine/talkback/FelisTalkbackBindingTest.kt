/*
 * Checks the talk-back binding's microphone rules under Robolectric. Acquiring fails without
 * RECORD_AUDIO, succeeds once the permission is granted and then yields frames of sampleRate / 10
 * samples. Pausing the activity releases the microphone, and acquiring while paused fails.
 * within2s bounds the negative checks, where the condition should never hold; idleUntil waits for
 * the positive ones.
 */
package com.ixtenix.engine.talkback

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.startProcess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The talk-back binding, called as the engine calls it (MainActivity's field), over the app's
 * MicrophoneRecorder: it records only with the microphone permission and while the game is in
 * the foreground, and hands the engine tenth-of-a-second frames of samples.
 */
@RunWith(RobolectricTestRunner::class)
class FelisTalkbackBindingTest {

    /** Idles the main looper for 2 s, or until [done] holds; returns whether it holds. */
    private fun within2s(done: () -> Boolean): Boolean {
        // done() is checked once more after the loop, so a condition met during the last idle
        // still counts; false means it still fails after 2 s.
        val deadline = System.currentTimeMillis() + 2_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return done()
    }

    @Test
    fun theMicrophoneRecordsFramesOnlyWithPermissionAndStopsWhenTheGameGoesToTheBackground() {
        startProcess()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val talkback = controller.get().talkbackBinding
        // A tenth of a second of samples: a rate of 16000 gives frames of 1600.
        val frameSize = talkback.getMicrophoneSampleRate() / 10
        assertTrue(frameSize > 0)

        talkback.acquireMicrophone()
        assertFalse(within2s { talkback.isMicrophoneAcquired() })
        // Without the permission no frame has been handed over either.
        assertEquals(0, talkback.data.size)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Confirms that the grant is visible to the activity before acquiring again.
        assertEquals(PackageManager.PERMISSION_GRANTED, controller.get().checkSelfPermission(Manifest.permission.RECORD_AUDIO))
        talkback.acquireMicrophone()
        assertTrue(idleUntil { talkback.isMicrophoneAcquired() })
        var frame = FloatArray(0)
        // Assigning inside the predicate keeps the frame checked below the same one that ended the
        // wait.
        assertTrue(idleUntil { frame = talkback.data; frame.isNotEmpty() })
        assertEquals(frameSize, frame.size)

        controller.pause()
        // Pause alone, without stop, must release the microphone.
        assertTrue(idleUntil { !talkback.isMicrophoneAcquired() })
        talkback.acquireMicrophone()
        // The permission is still granted, so only the background state keeps the microphone from
        // being acquired.
        assertFalse(within2s { talkback.isMicrophoneAcquired() })
    }
}
