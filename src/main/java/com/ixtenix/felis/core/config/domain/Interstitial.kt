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
)
