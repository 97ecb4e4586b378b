package com.a11.compliance.core.data.internal.persistence.model

import com.app.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.app.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Groups the module config, the global vendor list and an optional list of non-IAB vendors, all
 * mutable. The first two default to freshly built empty instances when no value is given.
 */
@JsonClass(generateAdapter = true)
data class ComplianceModuleData(

    @Json(name = "cMC")
    var config: ComplianceModuleConfig = ComplianceModuleConfig(),

    @Json(name = "gvl")
    var globalVendorList: GlobalVendorList = GlobalVendorList(),

    @Json(name = "nonIab")
    var nonIabVendorList: List<NonIabVendor>? = null,
)
