package com.ixtenix.felis.core.time

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import app.config.ConfigState

/**
 * The app's clock: the device time corrected by the offset to the server time, kept across
 * device clock changes and reboots. It follows the remote config's state for the server time.
 */
interface TimeSource : Observer<ConfigState> {

    /** The corrected current time in milliseconds since the epoch. */
    suspend fun currentTimeMillis(): Long

    /** The device has rebooted. */
    fun onSystemReboot()

    /** Starts following [lifecycle]. */
    fun register(lifecycle: Lifecycle)
}
