/*
 * Persists remote config metadata: the version code, last update time, a crash flag and queued
 * refresh reasons, which are edited through a block.
 */
package com.ixtenix.felis.core.config

import com.ixtenix.felis.core.config.domain.RefreshReason

internal interface RemoteConfigPreferences {
    var versionCode: Long
    var lastUpdate: Long
    var appCrashed: Boolean
    val pendingRefreshReasons: List<RefreshReason>

    fun updatePendingRefreshReasons(block: MutableList<RefreshReason>.() -> Unit)
    fun clear()
}
