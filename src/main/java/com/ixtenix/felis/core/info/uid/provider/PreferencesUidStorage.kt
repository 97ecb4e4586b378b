/*
 * Persists a single identifier string in SharedPreferences under one fixed key, logging each
 * successful load and each save.
 */
package com.ixtenix.felis.core.info.uid.provider

import android.content.SharedPreferences
import androidx.core.content.edit
import app.debug.LogFormats
import markers.getUidMarker
import javax.inject.Provider as InstanceProvider

class PreferencesUidStorage(private val preferences: InstanceProvider<SharedPreferences>) {
    companion object {
        private const val STORAGE_KEY = "PreferencesUidProvider.uid"
    }

    private val logger = LogFormats.getLogger()

    fun loadUid(): String? {
        // Returns null when nothing has been saved yet; the log line runs only when a stored value
        // is found.
        return preferences.get().getString(STORAGE_KEY, null)?.also {
            logger.debug(getUidMarker(), "Loaded '$it'")
        }
    }

    fun saveUid(uid: String) {
        preferences.get().edit {
            putString(STORAGE_KEY, uid)
        }

        logger.debug(getUidMarker(), "Saved '$uid'")
    }

}
