/*
 * Holds the shared state for persistence services. initialize must run before any method that
 * reads context, felisConfig or environmentInfo, or the lateinit access throws. inventoryConfig is
 * set from outside; getCurrentConfig returns it only when its version matches, and
 * loadDefaultConfig polls that check on the IO dispatcher. Account, country and tracking lookups
 * read through the injected Config.
 */
package com.ixtenix.inventory.navidad.o7.services

import android.content.Context
import app.json.JsonCodec
import app.json.ServiceHolder
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.inventory.navidad.o7.config.InventoryConfig
import app.config.ServiceUrls
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers as i0_2
import kotlinx.coroutines.withContext
import kotlin.time.Duration.Companion.milliseconds

internal abstract class PersistenceServiceBase : PersistenceService {
    companion object {
        /**
         * Pause between polls: 100 checks 100 ms apart add about ten seconds of waiting before the
         * final check.
         */
        private val retryDelay = 100.milliseconds
    }

    internal val preferences: JsonCodec = ServiceHolder.getJsonCodec()

    private lateinit var context: Context
    private lateinit var felisConfig: Config
    private lateinit var environmentInfo: EnvironmentInfo
    /**
     * While this is null, getCurrentConfig returns null.
     */
    internal var inventoryConfig: InventoryConfig? = null

    override suspend fun getUserData(): ServiceUrls = felisConfig.getSettings()

    // Waits for a usable config, checking up to 100 times before a last attempt
    override suspend fun loadDefaultConfig(): InventoryConfig? = withContext(i0_2.IO) {
        // Returns from the whole withContext block as soon as a config appears. After 100 misses,
        // the result of the final call, possibly null, is returned.
        repeat(100) {
            val config = getCurrentConfig()
            if (config != null) return@withContext config
            delay(retryDelay)
        }
        return@withContext getCurrentConfig()
    }

    override fun initialize(
        context: Context,
        felisConfig: Config,
        environmentInfo: EnvironmentInfo,
    ) {
        this.context = context
        this.felisConfig = felisConfig
        this.environmentInfo = environmentInfo
    }

    // Only a config of the supported version is returned
    override fun getCurrentConfig(): InventoryConfig? {
        // A config with any other version string is treated as no config.
        return inventoryConfig?.takeIf { it.version == "5.4.1" }
    }

    fun getContext() = context

    override suspend fun getReportingId(): String? {
        return felisConfig.getAccountInfo()?.reportingId
    }

    override suspend fun getUserCountryCode(): String? {
        // The app info's country code wins; the environment's code is used only when app info or
        // its code is null.
        return felisConfig.getAppInfo()?.clientCountryCode ?: environmentInfo.countryCode
    }

    override suspend fun getAppQualityTrackingId(): String? {
        return felisConfig.getAds()?.appQualityTrackingId
    }
}
