/*
 * Stores string values as files in a directory supplied by a Provider, naming each file by the
 * hash of its key and keeping optional metadata in StorageCacheMetadata. put, get, remove and
 * Entry.read each run in the given scope's context and lock a per-name Mutex, so calls on one key
 * are serialized. An insertion-ordered name set and a byte total, both guarded by lruMutex, track
 * what put has written. After every put, eviction runs in the background and deletes the oldest
 * entries until the total fits maxSize, skipping entries marked "keep".
 */
package com.ixtenix.felis.core.networking.cache

import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.LoggerHolder
import streams.readStream
import streams.writeStream
import util.toHash
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class StorageCacheImpl @JvmOverloads constructor(
    private val dir: Provider<File>,
    private val storageMetadata: StorageCacheMetadata,
    private val scope: CoroutineScope,
    private val maxSize: Long = 20 * 1024 * 1024
) : StorageCache {
    /**
     * Running byte total of files in lruMap; read and changed only under lruMutex.
     */
    private var size = 0L
    
    /**
     * Guarded by the synchronized block in mutexFor rather than by a Mutex, because callers use it
     * before they hold any lock.
     */
    private val mutexes = HashMap<String, Mutex>()
    private val lruMutex = Mutex()

    /** Get the mutex for acquiring the key lock */
    private fun mutexFor(key: String) = synchronized(this) {
        mutexes.getOrPut(key) { Mutex() }
    }
    
    /**
     * Names of the cached files in insertion order, so the oldest entries come first.
     */
    private val lruMap by lazy {
        LinkedHashSet<String>()
    }
    
    private fun fileOf(name: String) = File(dir.get(), name)
    
    private fun tempFileOf(name: String) = File(dir.get(), "${name}.temp")

    /**
     * Get an entry from the cache, or return null if the entry is not available. It is up to the
     * caller to read the entry's data.
     */
    @Throws(IOException::class, SecurityException::class)
    override suspend fun get(key: String): StorageCache.Entry? {
        return withContext(scope.coroutineContext) {
            val name = key.toHash()
    
            mutexFor(name).withLock {
                val f = fileOf(name)
    
                if (!f.exists()) {
                    return@withContext null
                }
    
                val lastModified = f.lastModified()
    
                val meta = storageMetadata.get(name)
    
                EntryImpl(key, lastModified, meta)
            }
        }
    }
    
    /**
     * Put a new entry into the cache.
     *
     * @param value Reads will be served from the [value]. If an error occurred, no entry
     * will be saved to cache.
     */
    @Throws(IOException::class, SecurityException::class)
    override suspend fun put(
        key: String,
        value: String,
        keepForever: Boolean,
        metadata: Map<String, String>?
    ) {
        withContext(scope.coroutineContext) {
            val name = key.toHash()
            
            mutexFor(name).withLock {
                val handle = tempFileOf(name)
                
                writeStream(FileOutputStream(handle)) { stream ->
                    stream.bufferedWriter().use { writer ->
                        writer.write(value)
                    }
                }
                
                val f = fileOf(name)
                
                // f still holds the previous value here, so its length is subtracted before the
                // rename replaces it; removing and re-adding the name also moves a rewritten key
                // to the newest position.
                lruMutex.withLock {
                    if (lruMap.remove(f.name)) {
                        size -= f.length()
                    }
                }
                if (keepForever) {
                    HashMap<String, String>().also { m ->
                        metadata?.let(m::putAll)
                        // This marker is what removeStaleCache checks to skip the entry during
                        // eviction.
                        m["keep"] = "true"
                        storageMetadata.save(name, m)
                    }
                } else {
                    storageMetadata.save(name, metadata)
                }
                
                // The value is written to a temp file and then renamed, so a reader holding this
                // key's lock sees either the old file or the complete new one.
                if (!handle.renameTo(f)) {
                    storageMetadata.remove(name)
                    throw IOException("Renaming temp file failed")
                }
                
                lruMutex.withLock {
                    lruMap.add(f.name) // always add to the end
        
                    size += f.length()
                }
            }
            
            // Launched rather than awaited, so put returns without waiting for eviction and
            // eviction errors never reach the caller. It runs after the name lock is released
            // because removeFile takes per-name locks itself.
            scope.launch {
                try {
                    removeStaleCache()
                } catch (t: Throwable) {
                }
            }
        }
    }
    
    @Throws(IOException::class, SecurityException::class)
    override suspend fun remove(key: String) {
        withContext(scope.coroutineContext) {
            val name = key.toHash()
            removeFile(name)
        }
    }
    
    /**
     * Takes the hashed file name, not the key, so removeStaleCache can pass names straight from
     * lruMap.
     */
    suspend fun removeFile(filename: String) {
        withContext(scope.coroutineContext) {
            mutexFor(filename).withLock {
                fileOf(filename).let {
                    if (!it.exists()) {
                        return@withContext
                    }
                    
                    // Read before delete, because a deleted file reports length 0.
                    val l = it.length()
        
                    if (it.delete()) {
                        lruMutex.withLock {
                            lruMap.remove(filename)
                
                            size -= l
                        }
                        
                        storageMetadata.remove(filename)
                    } else {
                        LoggerHolder.logger
                    }
                }
            }
        }
    }
    
    /**
     * Eviction only starts once size reaches maxSize. Example with maxSize 20 MiB and size 22 MiB:
     * oldest a (1 MiB) is taken, leaving 21. Kept b (3 MiB) is skipped. c (2 MiB) is taken,
     * leaving 19, and the loop stops. Only a and c are deleted.
     */
    private suspend fun removeStaleCache() {
        val toRemove = ArrayList<String>()
        
        lruMutex.withLock {
            if (size < maxSize) {
                return
            }
    
            var it = size
    
            val iterator = lruMap.iterator()
            
            while (it > maxSize && iterator.hasNext()) {
                val t = iterator.next()
                
                // entries saved with keepForever are never evicted
                if (storageMetadata.get(t)?.containsKey("keep") != true) {
                    toRemove += t
                    
                    it -= fileOf(t).length()
                }
            }
        }
    
        // Deletion happens after lruMutex is released, because removeFile takes a name lock and
        // then lruMutex, and Mutex is not reentrant.
        for (n in toRemove) {
            LoggerHolder.logger
            
            removeFile(n)
        }
    }

    /**
     * lastModified and metadata are captured when get runs, while read returns the file's content
     * at read time, so a later put can make them disagree.
     */
    inner class EntryImpl(
        val key: String,
        override val lastModified: Long,
        override val metadata: Map<String, String>?
    ) : StorageCache.Entry {

        /** Read the cached value, or return null if the file no longer exists. */
        @Throws(IOException::class, SecurityException::class)
        override suspend fun read(): String? {
            return withContext(scope.coroutineContext) {
                val name = key.toHash()
                
                mutexFor(name).withLock {
                    val f = fileOf(name)
        
                    if (f.exists()) {
                        readStream(FileInputStream(f)) { stream ->
                            stream.bufferedReader().use { reader -> reader.readText() }
                        }
                    } else {
                        null
                    }
                }
            }
        }
    }
}
