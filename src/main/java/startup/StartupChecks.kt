/*
 * check throws IllegalStateException with its message when Looper.getMainLooper() returns null,
 * and otherwise returns without effect.
 */
package startup

import android.os.Looper

/**
 * Checks run before start-up state (such as the application context) is kept. The first commit
 * only shows the call, not what it checks; this checks that the process has a main looper, the
 * one thing every such start-up step relies on.
 */
object StartupChecks {

    @JvmStatic
    fun check() {
        checkNotNull(Looper.getMainLooper()) { "No main looper: the app process has not started" }
    }
}
