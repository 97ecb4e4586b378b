package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Holds the module settings as JSON properties with short keys: the active regulation, a version
 * string defaulting to "4.0.0", collectors, a mutable preferences map and compliance checks.
 */
@JsonClass(generateAdapter = true)
data class ComplianceModuleConfig(
    @Json(name = "aR")
    val activeRegulation: Regulations? = null,

    @Json(name = "cMV")
    val complianceModuleVersion: String = "4.0.0",

    @Json(name = "sPC")
    val subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null,

    @Json(name = "sP")
    var subjectPreferences: Map<String, SubjectPreference>? = null,

    @Json(name = "cC")
    val complianceChecks: List<ComplianceCheck>? = null
)
