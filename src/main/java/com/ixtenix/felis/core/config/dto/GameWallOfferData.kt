/*
 * Holds one game-wall offer as Moshi reads it from and writes it to JSON under short keys: id,
 * appId, actionUrl, clickUrl and name are required, and the other fields may be null. The
 * @JsonClass flag makes Moshi load GameWallOfferDataJsonAdapter from this package instead of
 * reflecting over the class.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GameWallOfferData(

    // offer
    @Json(name = PersistentField.OFFER_ID) val id: Int,
    @Json(name = PersistentField.APP_ID) val appId: String,
    @Json(name = PersistentField.ADVERTISED_APP_ID_PREFIX) val advertisedAppIdPrefix: String?,
    @Json(name = PersistentField.ACTION_URL) val actionUrl: String,
    @Json(name = PersistentField.CLICK_URL) val clickUrl: String,
    @Json(name = PersistentField.ICON_URL) val iconUrl: String?,
    @Json(name = PersistentField.VIDEO_URL) val videoUrl: String?,
    @Json(name = PersistentField.VIDEO_CAP) val videoCap: Int? = 2,
    @Json(name = PersistentField.IMPRESSION_URL) val impressionUrl: String?,
    @Json(name = PersistentField.VIDEO_CREATIVE_URL) val videoCreativeUrl: String?,
    @Json(name = PersistentField.NAME) val name: String,
    @Json(name = PersistentField.BADGE_TYPE) val badgeType: String?,

    @Json(name = "s") val signature: String?,
    @Json(name = "cP") val payload: String?
) {
    /**
     * The annotations take their keys from here, but the adapter spells out the same strings
     * itself, so a key changed here must also be changed in GameWallOfferDataJsonAdapter.
     */
    @Suppress("ConstPropertyName", "SpellCheckingInspection", "unused", "MemberVisibilityCanBePrivate")
    internal object PersistentField {
        const val OFFER_ID = "id"
        const val APP_ID = "aId"
        const val ADVERTISED_APP_ID_PREFIX = ""
        const val ACTION_URL = "aU"
        const val CLICK_URL = "cU"
        const val ICON_URL = "icU"
        const val VIDEO_URL = "vU"
        const val VIDEO_CAP = "vC"
        const val IMPRESSION_URL = "imU"
        const val VIDEO_CREATIVE_URL = "vcU"
        const val NAME = "n"
        const val BADGE_TYPE = "bT"
    }
}
