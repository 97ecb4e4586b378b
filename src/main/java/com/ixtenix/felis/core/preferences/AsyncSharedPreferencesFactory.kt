/*
 * Decides, through a boolean resource, whether callers get their SharedPreferences unchanged or
 * wrapped in an AsyncSharedPreferences. Wrappers are kept in a map by name, so every later wrap
 * call for that name gets the same instance.
 */
package com.ixtenix.felis.core.preferences

import android.content.Context
import android.content.SharedPreferences
import app.debug.LogFormats
import app.setup.SingletonFactory
import com.ixtenix.hankislands.mi.R
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import org.slf4j.MarkerFactory

object AsyncSharedPreferencesFactory {

    private val instances = ConcurrentHashMap<String, AsyncSharedPreferences>()

    private val dispatcher: CoroutineDispatcher by lazy { SingletonFactory.preferencesDispatcher() as CoroutineDispatcher }

    fun wrap(context: Context, name: String?, delegate: SharedPreferences): SharedPreferences {
        val enabled = context.resources.getBoolean(R.bool.felis_anrs_enable_async_shared_preferences)
        // A null name becomes the key "null", so all unnamed callers share one wrapper.
        return if (enabled) getAsyncSharedPreferences(name.toString(), delegate) else delegate
    }

    // Fetches an existing cached instance or creates one, in a thread-safe way.
    private fun getAsyncSharedPreferences(name: String, delegate: SharedPreferences): SharedPreferences {
        // Return existing one for the identifier, if it exists.
        instances[name]?.let {
            // The cached wrapper keeps its original delegate, so a delegate passed later for the
            // same name is ignored.
            return it
        }

        val logger = LogFormats.getLogger()
        val logMarker = MarkerFactory.getMarker("AsyncPrefs")

        // Create a new one and cache it.
        val newInstance = AsyncSharedPreferences(name, delegate, GlobalScope, dispatcher)
        // If another thread stored a wrapper first, putIfAbsent returns it and newInstance is
        // dropped.
        return instances.putIfAbsent(name, newInstance) ?: newInstance
    }
}
