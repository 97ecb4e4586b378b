package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonClass

/**
 * No parameter has a default, so every key must be present in JSON.
 */
@JsonClass(generateAdapter = true)
data class Interstitial(
    val loadFailDelay: Long,
    val firstRunDelay: Long,
    val sessionStartLoadDelay: Long,
    val nextLoadDelay: Long,
    val sessionStartShowDelay: Long,
    val nextShowDelay: Long,
    val initialWaitSessions: Int,
    val validTransitionList: List<Transition>
) {
    /* The same delays under the names the full-screen ad policies use. */

    /** How long to wait before loading again after a failed load. */
    val cooldown: Long
        get() = loadFailDelay

    val appStartLoadDelay: Long
        get() = firstRunDelay

    val loadInterval: Long
        get() = nextLoadDelay

    val showInterval: Long
        get() = nextShowDelay
}
