/*
 * Throws IllegalStateException when the current thread's looper is not the main one, including
 * threads with no looper.
 */
package threading

import android.os.Looper

/**
 * Guards code that touches views and the news state: it must run on the main thread.
 */
object ThreadCheck {
    @JvmStatic
    fun check() {
        check(Looper.myLooper() == Looper.getMainLooper()) { "Must be called on the main thread" }
    }
}
