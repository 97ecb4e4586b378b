package com.ixtenix.felis.core.util

import android.content.Context
import android.content.SharedPreferences

/**
 * A step that moves stored data to the current format. The core preferences run every
 * registered step once whenever the app's version code changes (oldVersion is -1 on a first
 * install).
 */
interface MigrationCallback {
    fun migrate(context: Context, preferences: SharedPreferences, oldVersion: Long, newVersion: Long)
}
