/*
 * Opens two private preference files, one named from the package name and a legacy "prefs" file
 * that is pruned once per process.
 */
package com.ixtenix.felis.core.compat

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.atomic.AtomicBoolean

object PreferencesCompat {
    /**
     * Becomes true on the first getLegacyPreferences call, even across threads, so the cleanup
     * check runs at most once.
     */
    private val prefsCleanedUp = AtomicBoolean(false)

    @JvmStatic
    fun getAppPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(
            context.packageName + "_preferences", Context.MODE_PRIVATE
        )
    }

    // The obsolete "adJsonString" entry is removed on the first access per process.
    @JvmStatic
    fun getLegacyPreferences(context: Context): SharedPreferences {
        val legacyPrefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
        // compareAndSet runs first, so the flag is used up even when the key is absent.
        if (prefsCleanedUp.compareAndSet(false, true)
            && legacyPrefs.contains("adJsonString")) {
            // apply updates memory at once and writes to disk later, so the returned prefs already
            // lack the key.
            legacyPrefs.edit().remove("adJsonString").apply()
        }
        return legacyPrefs
    }
}
