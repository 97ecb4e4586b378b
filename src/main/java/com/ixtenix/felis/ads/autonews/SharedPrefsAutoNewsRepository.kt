/*
 * Stores the auto news last show time as a long in shared preferences. The preferences are
 * resolved through the Provider on each save.
 */
package com.ixtenix.felis.ads.autonews

import android.content.SharedPreferences
import androidx.core.content.edit
import javax.inject.Provider

internal class SharedPrefsAutoNewsRepository(
    private val prefs: Provider<SharedPreferences>
) : AutoNewsRepository {
    override fun saveLastShowTime(timestampMs: Long) {
        // With edit's default (commit false) the change is applied asynchronously and overwrites
        // any earlier value under the key.
        prefs.get().edit {
            putLong(LAST_SHOW_TIME_KEY, timestampMs)
        }
    }

    private companion object {
        const val LAST_SHOW_TIME_KEY = "AutoNews.lastShowTime"
    }
}
