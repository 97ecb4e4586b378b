package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Compliance check entity as part of the [ComplianceModuleConfig]
 * @property id Compliance checks enum
 */
@JsonClass(generateAdapter = true)
data class ComplianceCheck(
    @Json(name = "id")
    val id: ComplianceChecks,

    @Json(name = "pM")
    val protectedMode: Boolean = false,

    @Json(name = "eL")
    val evaluatorList: List<EvaluatorInfo> = emptyList(),

    @Json(name = "p")
    val parameters: Map<String, String> = emptyMap(),

    @Json(name = "")
    val vendorThirdPartyVendors: Map<String, List<String>>? = null,

    @Json(name = "")
    val sanGateFlags: List<ThirdPartyVendor>? = null
)
