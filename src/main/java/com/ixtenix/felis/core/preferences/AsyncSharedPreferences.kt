package com.ixtenix.felis.core.preferences

import android.content.SharedPreferences
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Wrapper on top of SharedPreferences that serves reads from an in-memory cache and writes in the
 * background.
 *
 * We cache the entire collection from SharedPreferences, and return data (including type) from the
 * cache synchronously. The writes happen in a background thread.
 */
class AsyncSharedPreferences(
    name: String,
    // The wrapped SharedPreferences, used for writing.
    internal val delegate: SharedPreferences,
    private val scope: CoroutineScope,
    // The dispatcher to run preference edit operations (disk writes).
    private val singleStorageDispatcher: CoroutineDispatcher
) : SharedPreferences {

    // The cache is accessed synchronously.
    private val cache: HashMap<String, Any> by lazy { delegate.all.filterValues { it != null } as HashMap<String, Any> }
    /**
     * Shared by every editor of this instance, so their disk commits run one at a time.
     */
    private val mutex = Mutex()

    // Diagnostic hook; currently a no-op.
    private fun log(message: String) = Unit

    /**
     * The cast is unchecked, so a stored value of another type fails with ClassCastException in
     * the typed getter. For example, getInt on a key holding a String fails there. Missing keys
     * return defValue, and so do keys that held null, because nulls are filtered out of the cache.
     */
    private fun <T> getCachedValue(key: String, defValue: T): T {
        synchronized(cache) {
            @Suppress("UNCHECKED_CAST")
            return cache[key] as T? ?: defValue
        }
    }

    /**
     * Uses the same lock as flushChanges, so it sees applied edits before they reach disk.
     */
    override fun contains(key: String): Boolean {
        synchronized(cache) {
            return cache.containsKey(key)
        }
    }

    /**
     * Each editor records its edits twice: in the wrapped editor, for the disk write, and in its
     * own pending map, for the cache.
     */
    override fun edit(): SharedPreferences.Editor {
        val editor = delegate.edit()
        return AsyncEditor(editor)
    }

    override fun getAll(): MutableMap<String, *> {
        // Returns a copy of the cache, taken under the cache lock.
        synchronized(cache) {
            // Callers can change the returned map without touching the cache.
            return HashMap(cache)
        }
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return getCachedValue(key, defValue)
    }

    override fun getFloat(key: String, defValue: Float): Float {
        return getCachedValue(key, defValue)
    }

    override fun getInt(key: String, defValue: Int): Int {
        return getCachedValue(key, defValue)
    }

    override fun getLong(key: String, defValue: Long): Long {
        return getCachedValue(key, defValue)
    }

    override fun getString(key: String, defValue: String?): String? {
        return getCachedValue(key, defValue)
    }

    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? {
        return getCachedValue(key, defValues)
    }

    /**
     * Listeners live on the wrapped preferences. They fire only when the background commit lands,
     * which is after the cache already shows the new value.
     */
    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        delegate.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        delegate.unregisterOnSharedPreferenceChangeListener(listener)
    }

    /**
     * Save operations will first be applied synchronously to the cache, then asynchronously to
     * actually save to disk, on a background thread.
     */
    inner class AsyncEditor(private val delegate: SharedPreferences.Editor) :
        SharedPreferences.Editor {

        @Suppress("Deprecation")
        override fun putStringSet(key: String, values: MutableSet<String>?): SharedPreferences.Editor {
            delegate.putStringSet(key, values)
            // A null set counts as a removal, as SharedPreferences treats putStringSet(key, null).
            pendingChanges[key] = values ?: SentinelMarker.marker
            return this
        }
        
        override fun remove(key: String): SharedPreferences.Editor {
            delegate.remove(key)
            pendingChanges[key] = SentinelMarker.marker
            return this
        }
        
        override fun putLong(key: String, value: Long): SharedPreferences.Editor {
            delegate.putLong(key, value)
            pendingChanges[key] = value
            return this
        }
        
        // Pending changes; removals are marked with SentinelMarker.marker, since ConcurrentHashMap
        // doesn't support null values.
        private val pendingChanges = ConcurrentHashMap<String, Any>()

        // Set by clear(); the next flush empties the cache.
        private var clearRequested = false

        override fun clear(): SharedPreferences.Editor {
            delegate.clear()
            clearRequested = true
            return this
        }

        override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
            delegate.putBoolean(key, value)
            pendingChanges[key] = value
            return this
        }

        override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
            delegate.putFloat(key, value)
            pendingChanges[key] = value
            return this
        }

        override fun putInt(key: String, value: Int): SharedPreferences.Editor {
            delegate.putInt(key, value)
            pendingChanges[key] = value
            return this
        }

        override fun putString(key: String, value: String?): SharedPreferences.Editor {
            delegate.putString(key, value)
            pendingChanges[key] = value ?: SentinelMarker.marker
            return this
        }

        /**
         * Applies the pending changes to the cache and saves them to disk in the background.
         */
        override fun apply() {
            flushChanges()
        }

        /**
         * Behaves like apply() and always returns true, as the disk write happens asynchronously.
         */
        override fun commit(): Boolean {
            flushChanges()
            return true
        }

        private fun flushChanges() {
            // Everything runs under the cache lock, so readers never see a half-applied batch.
            synchronized(cache) {
                log("Save changes")
                // Apply in cache synchronously; a requested clear drops the cache before the pending changes apply.
                if (clearRequested) {
                    log("Clear all")
                    cache.clear()
                    clearRequested = false
                }
                for ((key, value) in pendingChanges) {
                    // The marker is a private Any instance, so this equals check matches only
                    // the marker itself.
                    if (value == SentinelMarker.marker) {
                        log("Remove $key")
                        cache.remove(key)
                    } else {
                        log("Set $key = $value")
                        cache[key] = value
                    }
                }
                // Emptied so a reused editor does not apply the same entries again.
                pendingChanges.clear()
                // Disk writes are serialized with the mutex.
                scope.launch(singleStorageDispatcher) {
                    mutex.withLock {
                        // Runs on singleStorageDispatcher, so the thread that called apply or
                        // commit never blocks on the disk write.
                        commitDelegateWithReporting()
                    }
                }
            }
        }

        // Save to disk and report how long it took.
        private fun commitDelegateWithReporting() {
            // Wall-clock timing. For example, a start of 1000 and an end of 1045 gives 45 ms.
            val startTime = System.currentTimeMillis()
            delegate.commit()
            val saveTimeMillis = System.currentTimeMillis() - startTime
            log("Writing to file took $saveTimeMillis ms")
        }
    }

}
