/*
 * fromMarkup turns a bid's markup into AdmExtendedData; the two extension functions below let
 * callers take a seat bid's last bid and read its extended data directly.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import org.json.JSONException
import org.json.JSONObject

/**
 * Extra data a bid's markup (adm) may carry next to the creative: the image button whose image the
 * server-to-server RTB adapter prefetches before rendering.
 */
data class AdmExtendedData(val imageButton: ImageButton?) {
    data class ImageButton(val imageUrl: String?)

    companion object {
        /**
         * The tree does not show the JSON names of this data, so they stay blank here: until they
         * are known, no button image is found and the bid renders without a prefetch.
         */
        private const val KEY_IMAGE_BUTTON = ""
        private const val KEY_IMAGE_URL = ""

        fun fromMarkup(adm: String?): AdmExtendedData? {
            // Null or empty markup returns null without parsing.
            if (adm.isNullOrEmpty()) return null
            return try {
                // Markup that is not a JSON object, such as HTML or XML, throws here and yields
                // null.
                val json = JSONObject(adm)
                val button = json.optJSONObject(KEY_IMAGE_BUTTON)
                // Parsable markup always gives a non-null result: with no button object
                // imageButton is null, and an empty URL becomes a null imageUrl.
                AdmExtendedData(button?.let { ImageButton(it.optString(KEY_IMAGE_URL).takeIf { url -> url.isNotEmpty() }) })
            } catch (e: JSONException) {
                null
            }
        }
    }
}

/** The bid the RTB context was built from (RtbContextBuilder keeps the last bid's values). */
val RtbResponseBody.SeatBid.winningBid: RtbResponseBody.SeatBid.Bid?
    get() = bid.lastOrNull()

/** The extended data of this bid's markup, or null when the markup has none. */
fun RtbResponseBody.SeatBid.Bid.admExtendedData(): AdmExtendedData? = AdmExtendedData.fromMarkup(adm)
