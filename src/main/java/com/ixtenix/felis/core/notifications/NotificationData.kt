package com.ixtenix.felis.core.notifications

import com.squareup.moshi.JsonClass

/**
 * One local notification as the engine sends it and as it is stored: shown at [sendTimestamp]
 * (epoch ms), no longer wanted after [expTimestamp]. The JSON names are the property names.
 */
@JsonClass(generateAdapter = true)
data class NotificationData(
    val id: Int,
    val text: String?,
    val sendTimestamp: Long,
    val playSound: Boolean,
    val expTimestamp: Long,
    val altId: String?,
    val url: String?,
    val title: String?
)
