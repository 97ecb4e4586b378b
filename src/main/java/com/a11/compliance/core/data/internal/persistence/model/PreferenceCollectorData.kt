package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonClass

/**
 * Data exchanged with the consent web app: sent with the screen to show (its id and the stored
 * payload) and received back with the result. Read and written by PreferenceCollectorDataJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PreferenceCollectorData(
    val preferenceCollectorId: String? = null,
    val payload: PreferenceCollectorPayload? = null,
    val returnType: ReturnType? = null,
    val failReason: String? = null,
)
