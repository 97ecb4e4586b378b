/*
 * Holds an installed app's required id and nullable buildName, stored under the keys in Field by
 * the adapter that Moshi loads for this class.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InstalledAppData(
    @Json(name = Field.APP_ID) val id: String,
    @Json(name = Field.BUILD_VERSION) val buildName: String?
) {
    @Suppress("ConstPropertyName", "unused", "SpellCheckingInspection")
    internal object Field {
        const val APP_ID = "id"
        const val BUILD_VERSION = "b"
    }
}
