/*
 * Stores each file's metadata as one JSON string in shared preferences under the file name. All
 * methods are synchronized on the instance, so a save and a read for the same name never
 * interleave.
 */
package com.ixtenix.felis.core.networking.cache

import android.content.SharedPreferences
import androidx.core.content.edit
import org.json.JSONObject

/**
 * The storage cache's file metadata kept in [preferences]: one entry per cache file name, holding
 * the file's metadata map as a JSON object of strings.
 */
class StorageCacheMetadataImpl(
    private val preferences: SharedPreferences
) : StorageCacheMetadata {

    @Synchronized
    override fun get(name: String): Map<String, String>? {
        val json = preferences.getString(name, null) ?: return null
        // JSON that cannot be parsed gives null instead of an exception, the same result as a name
        // that was never saved.
        return runCatching {
            val obj = JSONObject(json)
            obj.keys().asSequence().associateWith { obj.getString(it) }
        }.getOrNull()
    }

    @Synchronized
    override fun save(name: String, metadata: Map<String, String>?) {
        // A null map deletes the entry, so a later get returns null just as it does for an unknown
        // name.
        if (metadata == null) {
            remove(name)
            return
        }
        // The androidx edit block applies asynchronously, but later reads in this process already
        // see the new value.
        preferences.edit { putString(name, JSONObject(metadata).toString()) }
    }

    @Synchronized
    override fun remove(name: String) {
        preferences.edit { remove(name) }
    }
}
