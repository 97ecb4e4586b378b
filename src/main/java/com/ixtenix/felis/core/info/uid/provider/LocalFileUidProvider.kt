package com.ixtenix.felis.core.info.uid.provider

import android.content.Context
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import app.debug.LogFormats
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.uid.UidEvents
import util.StreamUtils
import java.io.File
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream

class LocalFileUidProvider(
    private val context: Context,
    private val analytics: AnalyticsTracker,
    private val dispatcher: CoroutineDispatcher
) : UidProvider {
    private val logger = LogFormats.getLogger()

    private fun readUid(inputStream: InputStream) =
        InputStreamReader(inputStream, Charsets.UTF_8).use { reader -> reader.readText().trim() }

    private fun writeUid(uid: String, outputStream: OutputStream) {
        // toByteArray defaults to UTF-8, matching the charset readUid decodes with.
        outputStream.use { it.write(uid.toByteArray()) }
    }

    override suspend fun provideUid(): String? = withContext(dispatcher) {
        // The lock lives in the companion, so reads and writes of the same file are serialized
        // across all instances.
        val (uid, th) = synchronized(lock) {
            val file = File(context.filesDir, ".uid")
            if (!file.exists()) {
                // A missing file returns null without tracking a failure event.
                return@withContext null
            }

            try {
                Pair<String?, Throwable?>(StreamUtils.read(file.inputStream()) { readUid(it) }, null)
            } catch (th: Throwable) {
                Pair<String?, Throwable?>(null, th)
            }
        }

        // Empty content after trimming, or the literal text "null", counts as invalid.
        if (!uid.isNullOrEmpty() && uid != "null") {
            logger.debug("Load UID:{} ", uid)
            return@withContext uid
        }

        analytics.track(
            UidEvents.UidLoadFailedEvent(
                th ?: Exception("Invalid file content")
            )
        )
        logger.debug("Failed to load UID")

        null
    }

    companion object {
        private val lock = Any()
    }

    suspend fun saveUid(uid: String): Unit = withContext(dispatcher) {
        // Write errors are captured and tracked instead of thrown.
        val th: Throwable? = try {
            synchronized(lock) {
                StreamUtils.write(File(context.filesDir, ".uid").outputStream()) { writeUid(uid, it) }
            }

            null
        } catch (th: Throwable) {
            th
        }

        if (th == null) {
            analytics.track(
                UidEvents.UidSaveEvent(uid)
            )

            return@withContext
        }

        logger.debug("Failed to save UID: {}", uid)
        analytics.track(
            UidEvents.UidSaveFailedEvent(uid, th)
        )
    }
}
