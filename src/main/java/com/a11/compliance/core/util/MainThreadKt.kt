/*
 * Throws IllegalStateException unless called on the main looper's thread.
 */
package com.a11.compliance.core.util

import android.os.Looper

internal fun ensureMainThread() {
    if (!Looper.getMainLooper().isCurrentThread) {
        throw IllegalStateException("Must be called on main thread")
    }
}
