/*
 * Stores an InventoryConfig as JSON in adsConfig.json under the app's files directory and keeps
 * the parsed result in the inherited inventoryConfig field. Saving parses a stream, stamps a fixed
 * version, writes the JSON back to the file and returns the config. Loading reads the file only
 * when nothing is held yet. Both suspend overrides move the work to the IO dispatcher and call
 * top-level extensions imported under aliases, because an unqualified call inside the class would
 * resolve to the member itself and recurse.
 */
package com.ixtenix.inventory.navidad.o7.services

import com.ixtenix.inventory.navidad.o7.config.InventoryConfig
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import app.logging.LoggerProvider
import okio.buffer
import okio.source
import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.ixtenix.inventory.navidad.o7.services.cacheAndReturnCachedAdsConfig as cacheAdsConfigFromFile
import com.ixtenix.inventory.navidad.o7.services.saveAndReturnSavedAdsConfig as saveAdsConfigFromStream

internal open class NavidadPersistenceService : PersistenceServiceBase() {

    companion object {
        internal fun getConfigFile(context: Context) = File(context.filesDir, "adsConfig.json")
    }

    override fun getConfig() = getCurrentConfig()

    override suspend fun saveAndReturnSavedAdsConfig(stream: InputStream): InventoryConfig? =
        withContext(Dispatchers.IO) {
            saveAdsConfigFromStream(stream)
        }

    override suspend fun cacheAndReturnCachedAdsConfig(): InventoryConfig? =
        withContext(Dispatchers.IO) {
            cacheAdsConfigFromFile()
        }

    /**
     * Checks only that the file exists, not that its contents parse.
     */
    override fun hasCachedConfig() = getConfigFile(getContext()).exists()

    override fun reportError(e: Throwable) {
    }

}

internal suspend fun NavidadPersistenceService.cacheAndReturnCachedAdsConfig(): InventoryConfig? {
    // Once a config is held, the file is never read again here, so later file changes are ignored.
    if (inventoryConfig == null) {
        if (NavidadPersistenceService.getConfigFile(getContext()).exists()) {
            FileInputStream(NavidadPersistenceService.getConfigFile(getContext())).use { stream ->
                try {
                    inventoryConfig =
                        preferences.fromJsonSource(
                            InventoryConfig::class.java,
                            stream.source().buffer()
                        )
                } catch (t: Throwable) {
                    // A failed read leaves the cached config as it was
                    LoggerProvider.getLogger()
                    t.message
                }
            }
        }
    }
    // Null when the file is missing or unparseable and nothing was held before.
    return inventoryConfig
}

/**
 * A null stream returns null at once and leaves the held config untouched; otherwise use closes
 * the stream on every path.
 */
internal suspend fun NavidadPersistenceService.saveAndReturnSavedAdsConfig(`is`: InputStream?): InventoryConfig? {
    (`is` ?: return null).use { stream ->
        try {
            inventoryConfig =
                preferences.fromJsonSource(InventoryConfig::class.java, stream.source().buffer())
            // Replaces whatever version the parsed JSON carried before serializing, so the file
            // and the returned config agree.
            inventoryConfig?.version = "5.4.1"
            // FileOutputStream truncates any earlier file, so a partial write can leave it shorter
            // than before.
            FileOutputStream(NavidadPersistenceService.getConfigFile(getContext())).use { out ->
                out.write(
                    (preferences.toJson(
                        InventoryConfig::class.java,
                        inventoryConfig
                    ).toByteArray())
                )
            }
        } catch (t: Throwable) {
            // A failed save keeps whatever config was parsed so far
            LoggerProvider.getLogger()
            t.message
            // reportError is empty in this class, so the error is dropped unless a subclass
            // overrides it.
            reportError(t)
            return null
        }
    }
    return inventoryConfig
}
