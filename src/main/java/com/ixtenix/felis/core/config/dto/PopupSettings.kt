/*
 * Carries an id, ten nullable Int settings and an optional Transition list, read from JSON by its
 * generated adapter. Only id is non-nullable. validTransitionList is the one property with a
 * default, null, and the adapter relies on that default when the key is missing.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.ixtenix.felis.core.config.domain.Transition

@JsonClass(generateAdapter = true)
data class PopupSettings(
    @Json(name = "id")
    val id: String,
    @Json(name = "")
    val firstStartSilenceDuration: Int?,
    @Json(name = "")
    val firstStartSilenceSessionCount: Int?,
    @Json(name = "")
    val prepareSessionSilenceDuration: Int?,
    @Json(name = "")
    val prepareLastShowSilenceDuration: Int?,
    @Json(name = "sSSD")
    val showSessionSilenceDuration: Int?,
    @Json(name = "")
    val showLastShowSilenceDuration: Int?,
    @Json(name = "dC")
    val dailyCap: Int?,
    @Json(name = "fSC")
    val firstStartCap: Int?,
    @Json(name = "aUC")
    val appUpdateCap: Int?,
    @Json(name = "")
    val lastShowSilenceSessionCount: Int?,
    @Json(name = "")
    val validTransitionList: List<Transition>? = null,
)
