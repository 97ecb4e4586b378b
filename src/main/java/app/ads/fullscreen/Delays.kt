/*
 * Two process-wide wall-clock timestamps in milliseconds. The first is fixed when the object first
 * initializes; the second is a volatile field updated without locks.
 */
package app.ads.fullscreen

import android.os.Build
import android.os.Process
import android.os.SystemClock

/**
 * The start times (epoch ms) the TTFTV interstitial's start delays count from.
 */
internal object Delays {
    /** When the app's process started (the time of first use below API 24). */
    @JvmField
    val appStartTime: Long = if (Build.VERSION.SDK_INT >= 24) {
        // Current wall-clock time minus the time elapsed since the process started. For example,
        // now 1,000,000, uptime 50,000 and process start at uptime 20,000 give 970,000.
        System.currentTimeMillis() - (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime())
    } else {
        System.currentTimeMillis()
    }

    /** When the current session started; set by the facade on each new session, 0 before. */
    @Volatile
    @JvmField
    var sessionStartTime: Long = 0L
}
