/*
 * Checks the time provider's arithmetic using values written straight into its FelisDeviceTime
 * preferences. These hold a stored server offset plus a later device clock change, and the test
 * also shows what a new boot count does to them. The process starts first so the preferences are
 * written through the component's context and read on the next call.
 */
package com.ixtenix.felis.core.time

import android.content.Context
import android.os.SystemClock
import android.provider.Settings
import app.di.FelisComponentImpl
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.startProcess
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app's clock as the core component builds it: server offset, device clock changes, reboots. */
@RunWith(RobolectricTestRunner::class)
class DeviceTimeTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun appTime() = runBlocking {
        (FelisCore.getComponent() as FelisComponentImpl).timeProvider.get().currentTimeMillis()
    }

    @Test
    fun theServerOffsetIsAppliedAndClockChangesTakenBackUntilARebootResyncs() {
        startProcess()
        val stored = (FelisCore.getComponent() as FelisComponentImpl).context.getSharedPreferences("FelisDeviceTime", Context.MODE_PRIVATE)
        // Synced with a server 60 s behind; the device clock was set 30 s forward since then.
        stored.edit().putBoolean("timeSynced", true).putLong("storedTime", 60_000)
            .putLong("storedDelta", System.currentTimeMillis() - SystemClock.elapsedRealtime() - 30_000).commit()
        // Expected is now minus 90 s, within one second: the 60 s server offset plus the 30 s the
        // device clock moved.
        assertEquals((System.currentTimeMillis() - 90_000).toDouble(), appTime().toDouble(), 1_000.0)

        // A boot count of 1 differs from the stored one, which the next process sees as a reboot.
        Settings.Global.putInt(app.contentResolver, Settings.Global.BOOT_COUNT, 1)
        startProcess()
        // Only the 60 s offset remains, the 30 s clock change has been dropped, and the boot count
        // 1 is stored.
        assertEquals((System.currentTimeMillis() - 60_000).toDouble(), appTime().toDouble(), 1_000.0)
        assertEquals(1, stored.getInt("bootCount", 0))
    }
}
