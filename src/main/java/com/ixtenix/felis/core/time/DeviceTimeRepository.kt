/*
 * Suspend interface for persisting the device-clock reference: the server offset, the boot moment
 * it was taken at, the boot count, and the last boot moment seen on resume.
 */
package com.ixtenix.felis.core.time

/**
 * The stored state of the device clock: the server offset and the boot moments (wall clock
 * minus time since boot) it was taken at.
 */
interface DeviceTimeRepository {

    /** Stores the current boot moment [timeDiff] and [bootCount] as the reference of the stored offset. */
    suspend fun syncTime(timeDiff: Long, bootCount: Int)

    /** The boot count stored with the last sync. */
    suspend fun getBootCount(): Int

    /** Stores the server offset [serverTimeDiff] taken at boot moment [localDiff]; [isSynced] tells whether a server time was known. */
    suspend fun saveCurrentTimeDiff(serverTimeDiff: Long, localDiff: Long, isSynced: Boolean)

    /**
     * Whether the last saveCurrentTimeDiff had a server time.
     */
    suspend fun isTimeSynced(): Boolean

    /** The stored server offset. */
    suspend fun getStoredTime(): Long

    /** The boot moment the server offset was taken at. */
    suspend fun getStoredDelta(): Long

    /** The last boot moment seen on resume; 0 when none was saved. */
    suspend fun getLastKnownDelta(): Long

    /**
     * Stores the boot moment that getLastKnownDelta returns.
     */
    suspend fun saveDelta(delta: Long)
}
