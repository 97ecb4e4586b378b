/*
 * Appends timestamped lines to a rotating set of log files without blocking callers. enqueue
 * stamps each message with the current time and pushes it onto an unbounded channel. A coroutine
 * launched at construction creates the directory, then drains the channel in order through
 * writeLog. writeLog is called only from that coroutine, which alone touches writer.
 */
package com.a11.compliance.core.util

import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

internal class FileLogger(
    private val logDir: File, scope: CoroutineScope, dispatcher: CoroutineDispatcher
) {
    private val queue = Channel<Pair<Long, String>>(Channel.UNLIMITED)

    private val timestampFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
    }

    private var writer: OutputStreamWriter? = null

    init {
        scope.launch(dispatcher) {
            if (!logDir.exists()) logDir.mkdirs()

            queue.consumeAsFlow().collect { (time, message) -> writeLog(time, message) }
        }
    }

    private fun writeLog(time: Long, message: String) {
        val logFile = File(logDir, "compliance.0.log")

        // Past 1,048,576 bytes, the open writer is closed and files shift up: .4 is deleted, then
        // .3 becomes .4 and so on down to .0 becoming .1.
        if (logFile.exists() && logFile.length() > 1_048_576) {
            // rotate logs
            writer?.runCatching { close() }
            writer = null

            // Counting down frees each target name before the next rename needs it.
            for (i in 4 downTo 0) {
                val src = File(logDir, "compliance.$i.log")
                if (src.exists()) {
                    if (i == 4) {
                        src.delete()
                    } else {
                        src.renameTo(File(logDir, "compliance.${i + 1}.log"))
                    }
                }
            }
        }

        // Reuses the open writer or opens logFile for appending; after a rotation this creates a
        // fresh .0 file.
        val w = writer ?: FileWriter(logFile, true).also { writer = it }

        try {
            w.appendLine("[${timestampFormat.format(time)}] $message")
            w.flush()
        } catch (e: IOException) {
            w.runCatching { close() }
            writer = null
        }
    }

    fun enqueue(message: String) {
        // The channel is unlimited, so trySend never suspends; the timestamp records enqueue time,
        // not write time.
        queue.trySend(System.currentTimeMillis() to message)
    }
}
