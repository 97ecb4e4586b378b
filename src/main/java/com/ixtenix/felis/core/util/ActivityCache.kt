/*
 * Keeps one lazily built value per activity in a concurrent map and drops it when that activity is
 * destroyed. getOrCreate builds the value on first request and registers, on the UI thread, a
 * lifecycle observer whose onDestroy removes the entry.
 */
package com.ixtenix.felis.core.util

import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.ConcurrentHashMap

class ActivityCache<T>() {

    /**
     * Wrapping lets a null T be stored, since ConcurrentHashMap rejects null values.
     */
    class CachedValue<T>(val value: T)

    private class ActivityCacheLifecycleObserver(
        private val cache: ActivityCache<*>,
        private val activity: ComponentActivity
    ) : DefaultLifecycleObserver {

        override fun onDestroy(owner: LifecycleOwner) {
            cache.values.remove(activity)
        }
    }

    private val values = ConcurrentHashMap<ComponentActivity, CachedValue<T>>()

    fun getOrCreate(
        activity: ComponentActivity,
        valueFactory: () -> T
    ): T {
        val cached = values.getOrPut(activity) {
            CachedValue(valueFactory()).also {
                // Lifecycle observers must be added on the main thread, so registration is posted
                // there.
                activity.runOnUiThread {
                    activity.lifecycle.addObserver(ActivityCacheLifecycleObserver(this, activity))
                }
            }
        }

        return cached.value
    }
}
