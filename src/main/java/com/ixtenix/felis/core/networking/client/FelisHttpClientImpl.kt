/*
 * Runs request tasks behind a two-level cache. The memory cache is checked first on the caller's
 * thread. Then, on the network dispatcher and under a per-key mutex, memory and then storage are
 * checked, and only on a miss is the task run through executeWithRetry. Bodies are returned raw
 * when String is requested and parsed from JSON otherwise, then written to both caches. Calls with
 * the same cache key are serialized, so with caching enabled a waiting caller usually finds the
 * first caller's result cached, and task or JSON errors leave as
 * FelisHttpClient.ExecutionException.
 */
package com.ixtenix.felis.core.networking.client

import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import com.ixtenix.felis.core.networking.cache.MemoryCache
import com.ixtenix.felis.core.networking.cache.MemoryCache.CacheEntry
import com.ixtenix.felis.core.networking.cache.StorageCache
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.networking.util.JsonParser
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.di3.LifecycleProvider
import logging.Logger

internal class FelisHttpClientImpl(
    private val jsonParser: JsonParser,
    private val memoryCache: MemoryCache,
    private val storageCache: StorageCache,
    private val applicationState: LifecycleProvider,
    private val connectivityObserver: ConnectivityObserver,
    private val commonQueryParamsProvider: CommonQueryParamsProvider,
    private val networkDispatcher: CoroutineDispatcher
) : FelisHttpClient {
    /**
     * One Mutex per cache key, created on first use and kept in the map; the map itself is guarded
     * by synchronized on this client because HashMap is not thread-safe.
     */
    private val mutexes = HashMap<String, Mutex>()

    override suspend fun <T> execute(task: Task, clazz: Class<T>, options: (RequestOptionsBuilder.() -> Unit)?): TaskResult<T> {
        val key = task.getKey(commonQueryParamsProvider)
        val builder = RequestOptionsBuilder()
        options?.invoke(builder)
        val finalOptions = builder.build()

        if (finalOptions.cacheOptions.enabled) {
            // Fast path without switching dispatcher or locking; stale entries are accepted only
            // when cacheOnly is set.
            val cacheResult = getMemoryCache<T>(key, finalOptions.cacheOptions.cacheOnly)
            if (cacheResult != null) {
                return cacheResult
            }
        }
        return withContext(networkDispatcher) {
            val mutex = synchronized(this@FelisHttpClientImpl) { mutexes.getOrPut(key) { Mutex() } }
            mutex.withLock {
                // Rechecked under the lock because the previous holder may have just filled the
                // cache; this time storage is consulted too.
                if (finalOptions.cacheOptions.enabled) {
                    val cacheResult = getCache<T>(key, clazz, finalOptions.cacheOptions.cacheOnly)
                    if (cacheResult != null) {
                        return@withContext cacheResult
                    }
                }
                // With cacheOnly, a miss in both caches ends here and the task is never run.
                if (finalOptions.cacheOptions.cacheOnly) throw FelisHttpClient.ExecutionException("cache does not exist")
                try {
                    val taskResult = executeWithRetry(
                        task = task,
                        applicationState = applicationState,
                        connectivityObserver = connectivityObserver,
                        retryOptions = finalOptions.retryOptions,
                        useRetries = finalOptions.retryEnabled,
                    )
                    // A null body throws IllegalArgumentException, which the catch clauses below
                    // do not wrap.
                    val data = requireNotNull(taskResult.data) { "Data is null" }
                    // For String the raw body is returned as is; any other class goes through the
                    // JSON parser, and a null parse result counts as a task failure.
                    val parsedData = if (clazz == String::class.java) {
                        @Suppress("UNCHECKED_CAST")
                        data as T
                    } else {
                        jsonParser.fromJson(clazz, data) ?: throw Task.TaskException("Data can not be parsed")
                    }
                    if (finalOptions.cacheOptions.enabled) {
                        // The raw body goes to storage and the parsed value to memory, both marked
                        // not stale.
                        saveCache(key, data, parsedData, false, taskResult.timestamp)
                    }
                    TaskResult(parsedData)
                } catch (e: Task.TaskException) {
                    throw FelisHttpClient.ExecutionException(e)
                } catch (e: JsonParser.JsonException) {
                    throw FelisHttpClient.ExecutionException(e)
                }
            }
        }
    }

    override suspend fun execute(task: Task, options: (RequestOptionsBuilder.() -> Unit)?) {
        val builder = RequestOptionsBuilder()
        options?.invoke(builder)
        val finalOptions = builder.build()
        // Rejected with IllegalStateException before any work, since there is no body to cache.
        if (finalOptions.cacheOptions.enabled) error("Cache is not supported for requests without response")
        withContext(networkDispatcher) {
            val key = task.getKey(commonQueryParamsProvider)
            // Shares the key's mutex with the typed execute, so it waits behind cache reads or
            // requests for the same key.
            val mutex = synchronized(this@FelisHttpClientImpl) { mutexes.getOrPut(key) { Mutex() } }
            mutex.withLock {
                executeWithRetry(
                    task = task,
                    applicationState = applicationState,
                    connectivityObserver = connectivityObserver,
                    retryOptions = finalOptions.retryOptions,
                    useRetries = finalOptions.retryEnabled,
                )
            }
        }
    }

    private suspend fun saveCache(key: String, data: String, parsedData: Any?, stale: Boolean, timestamp: Long?) {
        // Without a timestamp there is no "mA" entry, so isFresh returns false and the entry is
        // later served only when stale data is allowed.
        val metadata = timestamp?.let { mapOf("mA" to it.toString()) }
        // The memory entry is timed from now, so its max age runs from this write.
        memoryCache.put(key, CacheEntry(parsedData, System.currentTimeMillis(), metadata))
        try {
            storageCache.put(key, data, stale, metadata)
        } catch (e: Throwable) {
            when (e) {
                is IOException,
                is SecurityException -> Logger.get()
                else -> throw e
            }
        }
    }

    suspend fun <T> getCache(key: String, clazz: Class<T>, allowStale: Boolean): TaskResult<T>? {
        // Storage read errors of the listed kinds become null, which execute treats as a miss and
        // falls through to running the task.
        return getMemoryCache(key, allowStale) ?: try {
            getStorageCache(key, clazz, allowStale)
        } catch (e: Throwable) {
            when (e) {
                is IOException,
                is SecurityException,
                is JsonParser.JsonException -> {
                    Logger.get()
                    null
                }

                else -> throw e
            }
        }
    }

    fun <T> getMemoryCache(key: String, allowStale: Boolean): TaskResult<T>? {
        val cacheData = memoryCache.get(key) ?: return null
        val isFresh = isFresh(cacheData.timestamp, cacheData.metadata)
        // The second TaskResult argument is true when the entry is past its max age.
        if (allowStale || isFresh) {
            // The value is whatever was cached for this key and the cast is unchecked, so asking
            // for a different T with the same key fails only where the value is used.
            @Suppress("UNCHECKED_CAST")
            return TaskResult(cacheData.value as T, !isFresh)
        }
        return null
    }

    @Throws(IOException::class, SecurityException::class, JsonParser.JsonException::class)
    suspend fun <T> getStorageCache(key: String, clazz: Class<T>, allowStale: Boolean): TaskResult<T>? {
        val cache = storageCache.get(key) ?: return null

        // Freshness comes from the entry's metadata, so a stale body is never read when allowStale
        // is false.
        val isFresh = isFresh(cache.lastModified, cache.metadata)
        if (allowStale || isFresh) {
            val data = cache.read()
            if (data != null) {
                val value = if (clazz == String::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    data as T
                } else {
                    jsonParser.fromJson(clazz, data)
                }
                if (value != null) {
                    // Promotes the entry to memory with the storage lastModified as its timestamp,
                    // keeping one expiry: lastModified 1000 with "mA" 5000 stays fresh until 6000
                    // in both caches.
                    memoryCache.put(key, CacheEntry(value, cache.lastModified, cache.metadata))
                    return TaskResult(value, !isFresh)
                }
            }
        }
        // Also reached when the body is missing or parses to null.
        return null
    }

    // The "mA" metadata entry holds the max age in milliseconds, counted from the entry's timestamp.
    fun isFresh(timestamp: Long, metadata: Map<String, *>?): Boolean = metadata?.get("mA")?.let { ttl ->
        System.currentTimeMillis() < timestamp + (ttl as String).toLong()
    } ?: false

}
