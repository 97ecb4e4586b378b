/*
 * Keeps parsed responses in a HashMap guarded by the instance monitor. This class never evicts or
 * expires entries, so readers must judge freshness from the entry's timestamp and metadata.
 */
package com.ixtenix.felis.core.networking.cache

/**
 * The in-memory cache of parsed responses, by request key; it lives as long as the process.
 */
class MemoryCache {
    private val entries = HashMap<String, CacheEntry>()

    @Synchronized
    fun get(key: String): CacheEntry? = entries[key]

    @Synchronized
    fun put(key: String, entry: CacheEntry) {
        entries[key] = entry
    }

    /** A parsed [value], the time it was stored at, and its metadata ("mA": max age in ms). */
    class CacheEntry(
        val value: Any?,
        val timestamp: Long,
        val metadata: Map<String, *>?,
    )
}
