package com.ixtenix.felis.core.config.domain

/** A game wall offer: the advertised app, its urls and creatives. */
data class Offer(
    val offerId: Int,
    val appId: String,
    val advertisedAppIdPrefix: String,
    val actionUrl: String,
    val clickUrl: String,
    val iconUrl: String?,
    val videoUrl: String?,
    val videoCap: Int?,
    val videoCreativeUrl: String?,
    val name: String,
    val badgeType: String?,
    val impressionUrl: String?,
    val impressionPayload: String?,
    val rewardUrl: String?
)
