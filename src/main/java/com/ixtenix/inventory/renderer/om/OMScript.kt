/*
 * Reads the open measurement script from app assets on the IO dispatcher. The text is kept in
 * memory after the first successful read, so later calls return it without opening the asset.
 */
package com.ixtenix.inventory.renderer.om

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.MissingResourceException

class OMScript(private val context: Context) {

    private var cachedScript: String? = null

    suspend fun script(): String = withContext(Dispatchers.IO) {
        cachedScript?.let { return@withContext it }
        val script = context.assets.open(ASSET_FILENAME).bufferedReader().use { it.readText() }
            .takeIf { it.isNotEmpty() }
        if (script != null) {
            cachedScript = script
            script
        } else {
            throw MissingResourceException(ASSET_FILENAME, "assets", ASSET_FILENAME)
        }
    }

    companion object {
        private const val ASSET_FILENAME = "omsdk_v1.js"
    }
}
