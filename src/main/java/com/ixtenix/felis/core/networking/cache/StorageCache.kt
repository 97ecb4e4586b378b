/*
 * Declares a suspending, key-based string store. put writes a value with optional string metadata
 * and a keepForever flag, get returns an Entry whose value is read only when read() is called, and
 * remove deletes the key. All of them may throw IOException or SecurityException.
 */
package com.ixtenix.felis.core.networking.cache

import java.io.IOException

/**
 * A file cache of string values by key. Entries put with keepForever survive trimming; the
 * others are dropped oldest first once the cache grows past its size limit.
 */
interface StorageCache {

    @Throws(IOException::class, SecurityException::class)
    suspend fun get(key: String): Entry?

    @Throws(IOException::class, SecurityException::class)
    suspend fun put(key: String, value: String, keepForever: Boolean, metadata: Map<String, String>?)

    @Throws(IOException::class, SecurityException::class)
    suspend fun remove(key: String)

    /** A stored value: when it was written, its metadata, and the value itself, read on demand. */
    interface Entry {
        val lastModified: Long
        val metadata: Map<String, String>?

        @Throws(IOException::class, SecurityException::class)
        suspend fun read(): String?
    }
}
