/*
 * Declares get, save and remove for a map of strings kept per cache file name.
 */
package com.ixtenix.felis.core.networking.cache

/**
 * The metadata of the cache's files, by file name.
 */
interface StorageCacheMetadata {

    fun get(name: String): Map<String, String>?

    fun save(name: String, metadata: Map<String, String>?)

    fun remove(name: String)
}
