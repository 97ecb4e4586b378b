package com.ixtenix.felis.core.notifications

import android.content.SharedPreferences
import androidx.core.content.edit
import com.ixtenix.felis.core.networking.util.JsonParser

/**
 * [NotificationRepository] over the core preferences, the same keys NotificationMigrator writes.
 */
class NotificationRepositoryImpl(
    private val preferences: SharedPreferences,
    private val jsonParser: JsonParser
) : NotificationRepository {

    override fun getNotificationCount(): Int = preferences.getInt(KEY_COUNT, 0)

    override fun getNotificationJson(id: Int): String? = preferences.getString(KEY_PREFIX + id, null)

    override fun saveNotifications(notifications: List<NotificationData>) {
        preferences.edit {
            // Every old entry is dropped, so an old entry cannot outlive its list.
            for (i in 0 until getNotificationCount()) {
                remove(KEY_PREFIX + i)
            }
            notifications.forEach { data ->
                putString(KEY_PREFIX + data.id, jsonParser.toJson(NotificationData::class.java, data))
            }
            // As NotificationMigrator counts: one more than the highest id, so ids 0 and 3 give 4.
            putInt(KEY_COUNT, (notifications.maxOfOrNull { it.id } ?: -1) + 1)
        }
    }

    override fun deleteNotifications(count: Int) {
        preferences.edit {
            for (i in 0 until count) {
                remove(KEY_PREFIX + i)
            }
            putInt(KEY_COUNT, 0)
        }
    }

    private companion object {
        const val KEY_PREFIX = "notification_"
        const val KEY_COUNT = "notification.count"
    }
}
