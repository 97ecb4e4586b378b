/*
 * Entries are numbered 0 until the count with no gaps. A reader loops up to getNotificationCount()
 * and parses each entry's JSON itself, since the store hands back raw strings. Writers replace the
 * whole list or clear it; no single entry is added or removed alone.
 */
package com.ixtenix.felis.core.notifications

/**
 * The stored local notifications: entry i is the JSON of one NotificationData under
 * "notification_i", and "notification.count" is how many there are.
 */
interface NotificationRepository {

    /**
     * Bounds the ids worth passing to getNotificationJson.
     */
    fun getNotificationCount(): Int

    /** The JSON of entry [id], or null when there is none. */
    fun getNotificationJson(id: Int): String?

    /** Replaces the stored entries with [notifications], in list order. */
    fun saveNotifications(notifications: List<NotificationData>)

    /** Removes entries 0 until [count] and resets the count. */
    fun deleteNotifications(count: Int)
}
