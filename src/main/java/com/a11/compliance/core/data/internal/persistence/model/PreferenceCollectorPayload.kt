/*
 * Holds the active regulation, module version, preference collectors, subject preferences, checks,
 * non-IAB vendors, local storage and global vendor list, each under a short JSON key. Moshi
 * converts it through PreferenceCollectorPayloadJsonAdapter. Every property has a default, which
 * is used when its key is missing.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.app.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.app.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PreferenceCollectorPayload internal constructor(
    @Json(name = "aR")
    val activeRegulation: Regulations? = null,

    @Json(name = "cMV")
    val complianceModuleVersion: String = "4.0.0",

    @Json(name = "sPC")
    val subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null,

    @Json(name = "sP")
    internal var subjectPreferences: MutableMap<String, SubjectPreference>? = null,

    @Json(name = "cC")
    internal val complianceChecks: List<ComplianceCheck>? = null,

    @Json(name = "nonIAB")
    internal val nonIabVendors: List<NonIabVendor>? = null,

    @Json(name = "lS")
    internal val localStorage: Map<String, Any>? = null,

    @Json(name = "gvl")
    internal val globalVendorList: GlobalVendorList? = null,

    @Json(name = "sPCID")
    internal val selectedPreferenceCollectorId: String? = null,
)
