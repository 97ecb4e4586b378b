package com.ixtenix.felis.core.notifications

/**
 * The stored local notifications: the NotificationData of id i is stored as JSON under
 * "notification_i", and "notification.count" is one more than the highest id.
 */
interface NotificationRepository {

    fun getNotificationCount(): Int

    /** The JSON of entry [id], or null when there is none. */
    fun getNotificationJson(id: Int): String?

    /** Replaces the stored entries with [notifications], each under its id. */
    fun saveNotifications(notifications: List<NotificationData>)

    /** Removes entries 0 until [count] and resets the count. */
    fun deleteNotifications(count: Int)
}
