/*
 * Stores and loads the inventory config and exposes user and reporting identifiers. The suspend
 * methods must be called from a coroutine, while getConfig, getCurrentConfig and hasCachedConfig
 * are plain calls.
 */
package com.ixtenix.inventory.navidad.o7.services

import android.content.Context
import app.config.ServiceUrls
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.inventory.navidad.o7.config.InventoryConfig
import java.io.InputStream

interface PersistenceService {
    fun initialize(context: Context, config: Config, environmentInfo: EnvironmentInfo)
    /**
     * AdEventTracker reads sendExtraAdData through this, and a null result there counts as the
     * flag being off.
     */
    fun getConfig(): InventoryConfig?
    suspend fun saveAndReturnSavedAdsConfig(stream: InputStream): InventoryConfig?
    suspend fun loadDefaultConfig(): InventoryConfig?
    suspend fun cacheAndReturnCachedAdsConfig(): InventoryConfig?
    fun hasCachedConfig(): Boolean
    /**
     * These identifiers are nullable, so callers must handle a missing value.
     */
    suspend fun getReportingId(): String?
    suspend fun getUserCountryCode(): String?
    suspend fun getAppQualityTrackingId(): String?
    suspend fun getUserData(): ServiceUrls
    /**
     * This sits beside getConfig as a second nullable config getter.
     */
    fun getCurrentConfig(): InventoryConfig?
    fun reportError(e: Throwable)
}
