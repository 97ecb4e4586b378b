package com.ixtenix.felis.core.info.uid.provider

import android.content.SharedPreferences
import androidx.core.content.edit
import app.HelperUtils
import app.debug.LogFormats
import javax.inject.Provider as InstanceProvider

internal class PreferencesUidStorage(private val preferences: InstanceProvider<SharedPreferences>) {
    companion object {
        /**
         * Changing this key loses every previously saved uid.
         */
        private const val STORAGE_KEY = "PreferencesUidProvider.uid"
    }

    private val logger = HelperUtils.getUidMarker()

    fun loadUid(): String? {
        // Null when nothing was saved yet.
        return preferences.get().getString(STORAGE_KEY, null)?.also {
            logger.debug(LogFormats.marker(), "Loaded '$it'")
        }
    }

    fun saveUid(uid: String) {
        // edit defaults to apply(): readable immediately, written to disk asynchronously.
        preferences.get().edit {
            putString(STORAGE_KEY, uid)
        }

        logger.debug(LogFormats.marker(), "Saved '$uid'")
    }

}
