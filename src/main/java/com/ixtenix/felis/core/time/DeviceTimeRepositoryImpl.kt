/*
 * Each method switches to the dispatcher, then reads or writes one or more keys. Writes use apply,
 * so they reach the in-memory preferences at once and disk later. syncTime and saveCurrentTimeDiff
 * both write storedDelta, so whichever ran last sets the boot moment that getStoredDelta returns.
 */
package com.ixtenix.felis.core.time

import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * [DeviceTimeRepository] over the given preferences; reads and writes run on [dispatcher].
 */
class DeviceTimeRepositoryImpl(
    private val preferences: SharedPreferences,
    private val dispatcher: CoroutineDispatcher
) : DeviceTimeRepository {

    /**
     * The boot moment and the boot count go through one editor, so they are applied together.
     */
    override suspend fun syncTime(timeDiff: Long, bootCount: Int) = withContext(dispatcher) {
        preferences.edit()
            .putLong(KEY_STORED_DELTA, timeDiff)
            .putInt(KEY_BOOT_COUNT, bootCount)
            .apply()
    }

    override suspend fun getBootCount(): Int = withContext(dispatcher) {
        // 0 when no sync was ever stored.
        preferences.getInt(KEY_BOOT_COUNT, 0)
    }

    /**
     * Offset, reference moment and flag are applied together, so none of the three is stored
     * without the others.
     */
    override suspend fun saveCurrentTimeDiff(serverTimeDiff: Long, localDiff: Long, isSynced: Boolean) =
        withContext(dispatcher) {
            preferences.edit()
                .putLong(KEY_STORED_TIME, serverTimeDiff)
                .putLong(KEY_STORED_DELTA, localDiff)
                .putBoolean(KEY_TIME_SYNCED, isSynced)
                .apply()
        }

    override suspend fun isTimeSynced(): Boolean = withContext(dispatcher) {
        // false until a saveCurrentTimeDiff stores true.
        preferences.getBoolean(KEY_TIME_SYNCED, false)
    }

    override suspend fun getStoredTime(): Long = withContext(dispatcher) {
        // 0 when nothing is stored, which looks the same as a stored offset of 0. isTimeSynced
        // tells the two apart.
        preferences.getLong(KEY_STORED_TIME, 0L)
    }

    override suspend fun getStoredDelta(): Long = withContext(dispatcher) {
        preferences.getLong(KEY_STORED_DELTA, 0L)
    }

    override suspend fun getLastKnownDelta(): Long = withContext(dispatcher) {
        // Read from its own key, separate from storedDelta.
        preferences.getLong(KEY_LAST_KNOWN_DELTA, 0L)
    }

    override suspend fun saveDelta(delta: Long) = withContext(dispatcher) {
        // A separate key, so saving the resume moment leaves the offset's reference unchanged.
        preferences.edit().putLong(KEY_LAST_KNOWN_DELTA, delta).apply()
    }

    /**
     * These keys are the stored names; renaming one leaves values stored under the old name
     * unread.
     */
    private companion object {
        const val KEY_BOOT_COUNT = "bootCount"
        const val KEY_STORED_TIME = "storedTime"
        const val KEY_STORED_DELTA = "storedDelta"
        const val KEY_TIME_SYNCED = "timeSynced"
        const val KEY_LAST_KNOWN_DELTA = "lastKnownDelta"
    }
}
