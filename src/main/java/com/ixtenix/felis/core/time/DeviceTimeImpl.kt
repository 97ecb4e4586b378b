/*
 * Keeps a corrected current time that holds steady when the device clock is changed, using an
 * offset stored in the repository. The stored anchor is wall-clock time minus time since boot,
 * which is re-synced when the boot count changes. A ready config stores an offset taken from the
 * refresh interval, and onResume reports jumps in the anchor as analytics events. Every coroutine
 * body takes the same mutex on singleScope, so repository reads and writes never interleave.
 */
package com.ixtenix.felis.core.time

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.config.ConfigState
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.util.DeviceUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.LoggerHolder.logger
import kotlin.math.abs

class DeviceTimeImpl(
    val repository: DeviceTimeRepository,
    val analytics: AnalyticsTracker,
    val config: Config,
    val singleScope: CoroutineScope,
    singleDispatcher: CoroutineDispatcher,
    val context: Context
) : TimeSource, DefaultLifecycleObserver {

    private val mutex = Mutex()

    /**
     * On low-RAM devices the lifecycle is never observed and currentTimeMillis returns plain
     * system time.
     */
    private val lifecycleSkipped = DeviceUtils.isLowRamDevice(context)

    /**
     * The setting is read once per instance, and 0 is used if it is absent.
     */
    private val bootCount = lazy { Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT, 0) }

    suspend fun syncCurrentTime() {
        logger
        // Wall clock minus time since boot gives the wall-clock moment of boot. For example,
        // 1,000,000 minus 400,000 is 600,000. This stays constant unless the wall clock itself is
        // changed.
        val timeDiff = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        repository.syncTime(timeDiff, bootCount.value.toInt())
    }

    private suspend fun checkSystemReboot() {
        // boot count is only checked on API 24 and above
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }

        val savedBootCount = bootCount.value.toInt()
        val currentBootCount = repository.getBootCount()

        // A count that differs from the stored one means a reboot, so the anchor is re-synced
        // before it is used.
        if (savedBootCount != currentBootCount) {
            syncCurrentTime()
        }
    }

    private fun setCurrentTimeDiff() {
        singleScope.launch {
            mutex.withLock {
                checkSystemReboot()

                val currentTime = System.currentTimeMillis()
                val refreshInterval = config.getRefreshInterval()
                val isPresent = refreshInterval != null
                // This shadows the config field. With no refresh interval, diff comes out as 0.
                val config = refreshInterval ?: currentTime

                val diff = currentTime - config
                // Offsets within 5000 ms count as zero. A diff of 4000 stores 0, while 6000 stores
                // 6000.
                val serverTimeDiff = if (abs(diff) > 5000L) {
                    diff
                } else {
                    0L
                }
                val localDiff = System.currentTimeMillis() - SystemClock.elapsedRealtime()
                repository.saveCurrentTimeDiff(serverTimeDiff, localDiff, isPresent)
            }
        }
    }

    override suspend fun currentTimeMillis() = mutex.withLock {
        checkSystemReboot()
        if (!repository.isTimeSynced() || lifecycleSkipped) {
            System.currentTimeMillis() // fallback to regular time
        } else {
            val currentTime = System.currentTimeMillis()
            val loadedCurrentTime = repository.getStoredTime()

            val timeDiff = currentTime - loadedCurrentTime
            val localDiff = System.currentTimeMillis() - SystemClock.elapsedRealtime()
            val storedLocalDiff = repository.getStoredDelta()
            // This subtracts any shift of the anchor since it was stored. If the clock is moved
            // forward 60,000 ms, timeDiff and localDiff both rise by 60,000, so the result is
            // unchanged.
            timeDiff - (localDiff - storedLocalDiff)
        }
    }

    /**
     * Below API 24 checkSystemReboot does nothing, so this callback performs the re-sync instead.
     */
    override fun onSystemReboot() {
        // skip for API 24 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return
        }

        singleScope.launch {
            mutex.withLock {
                syncCurrentTime()
            }
        }
    }

    override fun register(lifecycle: Lifecycle) {
        if (lifecycleSkipped) {
            return
        }

        lifecycle.addObserver(this)
    }

    override fun onChanged(value: ConfigState) {
        if (value is ConfigState.Ready) {
            setCurrentTimeDiff()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        singleScope.launch {
            mutex.withLock {
                checkSystemReboot()

                val nowDelta = System.currentTimeMillis() - SystemClock.elapsedRealtime()

                var deltaToTrack = repository.getLastKnownDelta()
                // A delta of 0 is taken to mean nothing has been stored yet.
                if (deltaToTrack == 0.toLong()) {
                    // nothing stored yet, just save the current delta
                    deltaToTrack = System.currentTimeMillis() - SystemClock.elapsedRealtime()
                    repository.saveDelta(deltaToTrack)
                }
                val changeDelta = nowDelta - deltaToTrack

                val timeDiff = abs(changeDelta)
                // track only changes larger than 200 ms
                if (timeDiff > 200) {
                    repository.saveDelta(nowDelta)
                    analytics.trackEvent(TimeDiffEvent(changeDelta))
                }
            }
        }
    }

}
