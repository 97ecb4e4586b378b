package com.ixtenix.felis.core.notifications

import com.squareup.moshi.JsonClass

/**
 * The older stored model of a local notification, which NotificationMigrator reads from the
 * legacy reminders and rewrites as [NotificationData] (a sound id becomes playSound). The JSON
 * names are the property names.
 */
@JsonClass(generateAdapter = true)
data class NotificationData2930(
    val id: Int,
    val text: String?,
    val sendTimestamp: Long,
    val expTimestamp: Long,
    val altId: String?,
    val iconId: String?,
    val soundId: String?,
    val type: Int,
    val url: String? = null,
    val title: String? = null
)
