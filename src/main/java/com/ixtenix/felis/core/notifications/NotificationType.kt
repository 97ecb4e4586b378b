/*
 * Each constant's number is its declaration position.
 */
package com.ixtenix.felis.core.notifications

/**
 * The kind of a notification in the older stored model ([NotificationData2930]); the model keeps
 * the kind by its number.
 */
enum class NotificationType {
    LOCAL;

    /**
     * LOCAL is 0. Adding a constant before it would change the number that stored entries already
     * hold.
     */
    val type: Int
        get() = ordinal
}
