package com.ixtenix.inventory.navidad.adapters.rtb.payloads

import androidx.annotation.Keep
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbRequestImpressionTypes
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbRequest
import com.squareup.moshi.JsonClass

/**
 * The RTB part ("ext") of an adapter's config: where and how long to ask for bids, the bidders, the
 * price limits, the OpenRTB request template and the rendering options. RtbAdapterPayloadJsonAdapter
 * reads and writes it. The price target and data-sharing flag may be set from the adapter config.
 */
@Keep
@JsonClass(generateAdapter = true)
data class RtbAdapterPayload(
    val isTestMode: Boolean? = null,
    val serverUrl: String? = null,
    val hbValidPeriodSeconds: Int? = null,
    val adRequestTimeoutSeconds: Int? = null,
    val bidders: Map<String, RtbBidderPayload>? = null,
    val priceThreshold: Double? = null,
    var priceTarget: String? = null,
    val openRtbRequest: RtbRequest? = null,
    val isOmEnabled: Boolean? = null,
    var isDataSharingAllowed: Boolean? = null,
    val contentRating: Map<String, List<Int>>? = null,
    val contentRatingDefault: String? = null,
    val requestImpressionTypes: List<RtbRequestImpressionTypes>? = null,
    val rendererVersion: String? = null,
    val disableAdaptiveBannerAdSize: Boolean? = null,
    val firstPartyDataEnabled: Boolean? = null,
)
