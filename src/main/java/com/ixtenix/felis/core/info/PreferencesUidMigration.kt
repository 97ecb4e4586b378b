/*
 * Moves a stored uid and app token from the app's default preferences into the given preferences,
 * but only when the passed uid is -1. Both values are written to the target before they are
 * removed from the source, so a value is never dropped before it has been copied. The token lands
 * under "EnvironmentInfo.appToken", the key that EnvironmentInfoValue reads. Absent values are
 * skipped, yet both keys are still removed.
 */
package com.ixtenix.felis.core.info

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import markers.getEnvironmentInfoMarker
import markers.getUidMarker
import com.ixtenix.felis.core.compat.PreferencesCompat
import com.ixtenix.felis.core.util.MigrationCallback
import logging.Logger as AppLogger

internal class PreferencesUidMigration : MigrationCallback {
    override fun migrate(context: Context, preferences: SharedPreferences, uid: Long, uidVersion: Long) {
        if (uid != -1L) return
        PreferencesCompat.getAppPreferences(context).run {
            val uidValue = getString(UID_KEY, null)
            val tokenValue = getString(TOKEN_KEY, null)
            preferences.edit {
                uidValue?.let {
                    AppLogger.get()
                    getUidMarker()
                    putString(UID_KEY, it)
                }
                tokenValue?.let {
                    AppLogger.get()
                    getEnvironmentInfoMarker()
                    putString("EnvironmentInfo.appToken", it)
                }
            }
            edit {
                remove(UID_KEY)
                remove(TOKEN_KEY)
            }
        }
    }

    companion object {
        private const val UID_KEY = "PreferencesUidProvider.uid"
        private const val TOKEN_KEY = "o7appToken"
    }
}
