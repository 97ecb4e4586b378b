/*
 * Reads and writes go through the given dispatcher because they touch disk. hasExpired only reads
 * preferences and the clock, so it does not switch threads.
 */
package com.ixtenix.felis.core.config

import android.content.Context
import com.ixtenix.felis.core.info.EnvironmentInfo
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * The last downloaded config JSON, kept in a file, and the state that says whether it is still
 * fresh: it expires when the app's version changed since it was stored, when a refresh reason is
 * pending, when the app crashed, or [MAX_AGE_MS] after the last update.
 */
internal class RemoteConfigCache(
    private val context: Context,
    private val metadata: RemoteConfigPreferences,
    private val environmentInfo: EnvironmentInfo,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * A new File on every access; only the name is fixed, and the file may not exist yet.
     */
    private val file: File
        get() = File(context.filesDir, FILE_NAME)

    suspend fun load(): String? = withContext(dispatcher) {
        // A missing file gives null instead of throwing; an empty file gives an empty string.
        file.takeIf { it.exists() }?.readText()
    }

    suspend fun put(data: String) = withContext(dispatcher) {
        // writeText replaces the whole file, so the last put wins.
        file.writeText(data)
    }

    fun setCrashStatus(crashed: Boolean) {
        metadata.appCrashed = crashed
    }

    /**
     * Example: stored 30 minutes ago, the age lies in 0 until 3,600,000 ms, so the copy is fresh.
     * A clock set back before lastUpdate gives a negative age, which also counts as expired.
     */
    fun hasExpired(): Boolean =
        metadata.versionCode != environmentInfo.versionCode ||
            metadata.pendingRefreshReasons.isNotEmpty() ||
            metadata.appCrashed ||
            System.currentTimeMillis() - metadata.lastUpdate !in 0 until MAX_AGE_MS

    private companion object {
        const val FILE_NAME = "felis_remote_config.json"
        val MAX_AGE_MS = TimeUnit.HOURS.toMillis(1)
    }
}
