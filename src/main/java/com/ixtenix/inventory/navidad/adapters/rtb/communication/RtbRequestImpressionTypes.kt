/*
 * Moshi reads and writes each constant by its @Json name, so the JSON holds the lowercase names.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication

import com.squareup.moshi.Json

/**
 * The OpenRTB impression objects a bid request may carry, under their OpenRTB names.
 */
enum class RtbRequestImpressionTypes {
    @Json(name = "banner")
    BANNER,

    @Json(name = "video")
    VIDEO,

    @Json(name = "native")
    NATIVE,

    @Json(name = "audio")
    AUDIO
}
