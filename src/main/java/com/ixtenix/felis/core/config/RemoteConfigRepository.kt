/*
 * Exposes remote config load state as LiveData, starts loading, requests refreshes with an
 * optional reason, and suspends to fetch the config or base URL.
 */
package com.ixtenix.felis.core.config

import androidx.lifecycle.LiveData
import com.ixtenix.felis.core.config.domain.RefreshReason
import app.config.ConfigState
import app.config.RemoteConfig

interface RemoteConfigRepository {
    val state: LiveData<ConfigState>

    fun initialize()
    fun refresh(refreshReason: RefreshReason? = null)
    suspend fun fetchConfig(): RemoteConfig?
    suspend fun getBaseUrl(): String?
}
