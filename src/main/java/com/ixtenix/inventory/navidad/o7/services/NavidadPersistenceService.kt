package com.ixtenix.inventory.navidad.o7.services

import com.ixtenix.inventory.navidad.o7.config.InventoryConfig
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import app.logging.LoggerProvider
import okio.buffer
import okio.source

/**
 * Reads the file only while nothing is cached, and returns null when there is no file or it cannot
 * be parsed.
 */
suspend fun NavidadPersistenceService.cacheAndReturnCachedAdsConfig(): InventoryConfig? {
    if (currentConfig == null) {
        if (NavidadPersistenceService.configFile(context).exists()) {
            FileInputStream(NavidadPersistenceService.configFile(context)).use { stream ->
                try {
                    currentConfig =
                        preferences.fromJson(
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
    return currentConfig
}

/**
 * A null stream returns null and leaves the cache untouched. Otherwise it parses the stream,
 * stamps the version, writes it back, and closes the stream on every path.
 */
suspend fun NavidadPersistenceService.saveAndReturnSavedAdsConfig(`is`: InputStream?): InventoryConfig? {
    (`is` ?: return null).use { stream ->
        try {
            currentConfig =
                preferences.fromJson(InventoryConfig::class.java, stream.source().buffer())
            // Set before writing, so the saved file carries this version.
            currentConfig?.version = "5.4.1"
            FileOutputStream(NavidadPersistenceService.configFile(context)).use { out ->
                out.write(
                    (preferences.toJson(
                        InventoryConfig::class.java,
                        currentConfig
                    ).toByteArray())
                )
            }
        } catch (t: Throwable) {
            // A failed save keeps whatever config was parsed so far
            LoggerProvider.getLogger()
            t.message
        }
    }
    return currentConfig
}
