package com.ixtenix.inventory.navidad.o7.services

import android.content.Context
import com.ixtenix.inventory.navidad.o7.config.InventoryConfig
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal open class NavidadPersistenceService : PersistenceServiceBase() {

    companion object {
        /**
         * The cached config is adsConfig.json in the app's files directory; hasCachedConfig checks
         * only that this file exists.
         */
        internal fun getConfigFile(context: Context) = File(context.filesDir, "adsConfig.json")
    }

    override fun getConfig() = getCurrentConfig()

    /**
     * File work runs on the IO dispatcher, so callers may suspend from the main thread.
     */
    override suspend fun saveAndReturnSavedAdsConfig(stream: InputStream): InventoryConfig =
        withContext(Dispatchers.IO) {
            stream.saveAndReturnSavedAdsConfig(this@NavidadPersistenceService)
        }

    override suspend fun cacheAndReturnCachedAdsConfig(): InventoryConfig =
        withContext(Dispatchers.IO) {
            cacheAndReturnCachedAdsConfig(this@NavidadPersistenceService)
        }

    override fun hasCachedConfig() = getConfigFile(context).exists()

    /**
     * Errors passed here are ignored; subclasses can override.
     */
    override fun reportError(e: Throwable) {
    }

}
