/*
 * Keeps a persistent count of videos in shared preferences, adding one on each call and returning
 * the new total.
 */
package com.ixtenix.felis.core.analytics.tracker.external

import android.content.SharedPreferences
import androidx.core.content.edit
import javax.inject.Provider

internal class SharedPrefsVideoCounter(
    private val sharedPreferences: Provider<SharedPreferences>,
) : VideoCounter {
    // Stores and returns the incremented count
    override fun incrementVideoCount(): Int {
        // A missing key reads as 0, so the first call stores and returns 1.
        val videoCount = sharedPreferences.get().getInt(VIDEO_COUNT_KEY, FIRST_VIDEO_COUNT) + 1
        // The edit is applied asynchronously, but the in-memory value updates at once, so the next
        // call reads it.
        sharedPreferences.get().edit {
            putInt(VIDEO_COUNT_KEY, videoCount)
        }
        return videoCount
    }

    companion object {
        private const val VIDEO_COUNT_KEY = "videoCount"
        private const val FIRST_VIDEO_COUNT = 0
    }
}
