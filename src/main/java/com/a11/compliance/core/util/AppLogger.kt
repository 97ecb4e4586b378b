/*
 * Process-wide logging gate: while enabled is true, each level passes only the message text to
 * fileLogger, which must be assigned before logging is enabled.
 */
package com.a11.compliance.core.util

internal object AppLogger {
    var enabled = false
    lateinit var fileLogger: FileLogger

    fun debug(message: String) {
        // Returning early while disabled means fileLogger is never read and may stay unassigned.
        if (!enabled) return

        fileLogger.enqueue(message)
    }

    fun error(message: String, error: Throwable? = null) {
        if (!enabled) return

        fileLogger.enqueue(message)
    }

    fun warn(message: String, error: Throwable? = null) {
        if (!enabled) return

        fileLogger.enqueue(message)
    }
}
