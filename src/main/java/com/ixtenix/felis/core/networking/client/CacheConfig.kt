/*
 * Holds the two cache switches a request block sets, and build copies them into an immutable
 * CacheOptions. By default caching is on and downloads are allowed.
 */
package com.ixtenix.felis.core.networking.client

/**
 * The cache part of a request's options. With [enabled] the result is kept in the memory and
 * storage caches and read from them while fresh; with [cacheOnly] only the caches are read, stale
 * entries included, and nothing is downloaded.
 */
class CacheConfig {
    var enabled: Boolean = true

    var cacheOnly: Boolean = false

    fun build(): CacheOptions = CacheOptions(enabled, cacheOnly)
}

class CacheOptions(
    val enabled: Boolean,
    val cacheOnly: Boolean,
)
