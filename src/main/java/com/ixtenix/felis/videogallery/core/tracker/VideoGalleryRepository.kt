/*
 * get and save share the Key names as preference keys: the sequence is read as a long, the four
 * trackers as JSON strings the JsonParser turns into model objects. save writes all four trackers
 * in one edit and leaves the sequence as it is.
 */
package com.ixtenix.felis.videogallery.core.tracker

import android.content.SharedPreferences
import com.ixtenix.felis.core.networking.util.JsonParser
import com.ixtenix.felis.videogallery.core.tracker.model.Ads
import com.ixtenix.felis.videogallery.core.tracker.model.Screen
import com.ixtenix.felis.videogallery.core.tracker.model.Session
import com.ixtenix.felis.videogallery.core.tracker.model.Video

/**
 * Keeps the tracker's state in the video gallery preferences: the session sequence as a long,
 * the session, video, ad and screen trackers as JSON, so an interrupted session can be closed
 * after a restart.
 */
class VideoGalleryRepository(
    val preferences: SharedPreferences,
    val jsonParser: JsonParser
) {

    /**
     * The value strings are the preference keys; renaming one leaves data stored under the old key
     * unread.
     */
    enum class Key(val value: String) {
        Sequence("sequence"),
        Session("session"),
        Video("video"),
        Ad("ad"),
        Screen("screen")
    }

    /**
     * The stored value for [key], or null when nothing is stored or the JSON can't be read.
     */
    fun get(key: Key): Any? {
        // Checked first, so a missing sequence gives null rather than getLong's default 0.
        if (!preferences.contains(key.value)) {
            return null
        }
        if (key == Key.Sequence) {
            return preferences.getLong(key.value, 0L)
        }
        val json = preferences.getString(key.value, null) ?: return null
        // A parse failure gives null instead of an exception, so a corrupt entry reads like a
        // missing one.
        return runCatching {
            when (key) {
                Key.Session -> jsonParser.fromJson(Session::class.java, json)
                Key.Video -> jsonParser.fromJson(Video::class.java, json)
                Key.Ad -> jsonParser.fromJson(Ads::class.java, json)
                Key.Screen -> jsonParser.fromJson(Screen::class.java, json)
                // Not reached, since the sequence returned above; the when needs every key to be
                // an expression.
                Key.Sequence -> null
            }
        }.getOrNull()
    }

    /**
     * Writes each tracker as JSON; a null tracker removes its stored value.
     */
    internal fun save(session: Session?, video: Video?, ad: Ads?, screen: Screen?) {
        with(preferences.edit()) {
            putOrRemove(Key.Session, session?.let { jsonParser.toJson(Session::class.java, it) })
            putOrRemove(Key.Video, video?.let { jsonParser.toJson(Video::class.java, it) })
            putOrRemove(Key.Ad, ad?.let { jsonParser.toJson(Ads::class.java, it) })
            putOrRemove(Key.Screen, screen?.let { jsonParser.toJson(Screen::class.java, it) })
            // apply changes the in-memory values at once and writes to disk in the background,
            // with no result to check.
            apply()
        }
    }

    private fun SharedPreferences.Editor.putOrRemove(key: Key, json: String?) {
        if (json != null) putString(key.value, json) else remove(key.value)
    }
}
