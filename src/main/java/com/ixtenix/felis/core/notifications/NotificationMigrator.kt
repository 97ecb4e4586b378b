/*
 * Moves stored notification data forward in two stages when called as a MigrationCallback. The
 * first stage runs only if the legacy preferences still hold a reminderId count. In that stage
 * each numbered reminder is rewritten into the given preferences as NotificationData2930 JSON
 * under notification_<i>, and the legacy reminder keys are then deleted. The second stage always
 * runs. It rewrites every notification_<n> entry that lacks playSound into the NotificationData
 * format and resets notification.count from the highest id found.
 */
package com.ixtenix.felis.core.notifications

import android.content.Context
import android.content.SharedPreferences
import com.ixtenix.felis.core.compat.PreferencesCompat
import com.ixtenix.felis.core.networking.util.JsonParser
import com.ixtenix.felis.core.util.MigrationCallback
import com.ixtenix.felis.errorreporting.FelisErrorReporting

internal class NotificationMigrator
(
    private val jsonParser: JsonParser
) : MigrationCallback {
    // Every legacy key starting with this prefix is deleted after the copy, including reminderId
    // itself, so the first stage finds nothing to do on a later run.
    private val reminderKeyPrefix = "reminder"

    override fun migrate(context: Context, preferences: SharedPreferences, oldVersion: Long, newVersion: Long) {
        Logger.info(TAG_NOTIFICATIONS) { "Performing migration of notifications." }
        val oldPrefs = PreferencesCompat.getLegacyPreferences(context)

        Logger.info(TAG_NOTIFICATIONS) { "Looking for older versions stored in shared preferences." }

        if (!oldPrefs.contains("reminderId")) {
            Logger.info(TAG_NOTIFICATIONS) { "Older versions of notifications not found. Skipping." }
        } else {
            val state = oldPrefs.getBoolean("fb_state", false)
            // reminderId holds the number of stored reminders, so entries 0 through count - 1 are
            // read; with 0 the loop copies nothing, but the token and flags are still moved.
            val count = oldPrefs.getInt("reminderId", 0)
            val token = oldPrefs.getString("fb_token", null)

            // The push preference is read here so it can be kept under notification.desire before
            // the notifications key is removed below.
            val isPushDesired = preferences.getBoolean("notifications", false)

            val editor = preferences.edit()

            for (i in 0 until count) {
                val title = oldPrefs.getString("reminderText$i", null)
                val iconId = oldPrefs.getString("reminderIcon$i", null)
                val soundId = oldPrefs.getString("reminderSound$i", null)
                val altId = oldPrefs.getString("reminderAltId$i", null)
                val timestamp = oldPrefs.getLong("reminderTs$i", 0L)
                val expTimestamp = oldPrefs.getLong("reminderExpTs$i", 0L)
                // Missing strings stay null and missing timestamps become 0; every migrated
                // reminder is tagged as a local notification.
                val newData = NotificationData2930(
                    id = i,
                    text = title,
                    sendTimestamp = timestamp,
                    expTimestamp = expTimestamp,
                    altId = altId,
                    iconId = iconId,
                    soundId = soundId,
                    type = NotificationType.LOCAL.type
                )
                editor.putString("notification_$i", jsonParser.toJson(NotificationData2930::class.java, newData))
            }

            editor.putString("notification.token", token)
            editor.putBoolean("notification.state", state)
            editor.putBoolean("notification.desire", isPushDesired)
            editor.putInt("notification.count", count)
            editor.remove("notifications")
            editor.apply()

            // The legacy file is cleaned with its own editor; fb_token and fb_state do not start
            // with the prefix, so they are removed by name.
            val removeEditor = oldPrefs.edit()
            removeEditor.remove("fb_token")
            removeEditor.remove("fb_state")

            // Drop every legacy reminder entry from the old preferences
            oldPrefs.all.keys
                .filter { it != null && it.startsWith(reminderKeyPrefix) }
                .forEach { removeEditor.remove(it) }

            removeEditor.apply()
        }

        Logger.info(TAG_NOTIFICATIONS) { "Performing migration of push notification data models." }
        val editor = preferences.edit()
        var maxId = 0

        // apply() in the first stage has already updated the in-memory preferences, so entries
        // written there are seen and converted here in the same call.
        preferences.all.forEach { (key, value) ->
            if (key.startsWith("notification_")) {
                // maxId follows the largest numeric suffix: keys notification_0 and notification_3
                // give maxId 3 and a stored count of 4.
                val id = key.substringAfter("notification_").toInt()
                if (id > maxId) {
                    maxId = id
                }

                // Entries already holding "playSound" are in the new format
                if (!value.toString().contains("playSound")) {
                    val data = value?.let {
                        // An entry that fails to parse is reported and left unchanged, but its id
                        // has already counted toward maxId.
                        runCatching {
                            jsonParser.fromJson(NotificationData2930::class.java, it.toString())
                        }.onFailure {
                            FelisErrorReporting.reportNonFatalError(it)
                        }.getOrNull()
                    }
                    data?.let {
                        // Icon id and type are dropped, and playSound becomes true whenever any
                        // sound id was set.
                        val newData = NotificationData(
                            id = it.id,
                            text = it.text,
                            sendTimestamp = it.sendTimestamp,
                            playSound = it.soundId != null,
                            expTimestamp = it.expTimestamp,
                            altId = it.altId,
                            url = it.url,
                            title = it.title
                        )
                        editor.putString(
                            "notification_$id",
                            jsonParser.toJson(NotificationData::class.java, newData)
                        )
                    }
                }
            }
        }

        // With no notification_ keys maxId stays 0, so the count becomes 1.
        editor.putInt("notification.count", maxId + 1)
        // These three keys are cleared on every run, including the ones just written by the first
        // stage.
        editor.remove("notification.token")
        editor.remove("notification.state")
        editor.remove("notification.desire")

        editor.apply()
    }
}
