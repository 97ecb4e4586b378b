/*
 * Holds one parsed vendor list: version numbers, a last-updated string and string-keyed maps of
 * purposes, special purposes, features, special features, stacks, data categories and vendors,
 * read and written by GlobalVendorListJsonAdapter.
 */
package com.app.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every parameter has a default, so an object missing any key still builds: absent ints become -1,
 * vendorListVersion null, lastUpdated "undefined" and every map empty.
 */
@JsonClass(generateAdapter = true)
data class GlobalVendorList(

    @field:Json(name = "gvlSpecificationVersion")
    val gvlSpecificationVersion: Int = -1,

    @field:Json(name = "vendorListVersion")
    val vendorListVersion: Int? = null,

    @field:Json(name = "tcfPolicyVersion")
    val tcfPolicyVersion: Int = -1,

    @field:Json(name = "lastUpdated")
    val lastUpdated: String = "undefined",

    @field:Json(name = "purposes")
    val purposes: Map<String, Purpose> = emptyMap(),

    @field:Json(name = "specialPurposes")
    val specialPurposes: Map<String, Purpose> = emptyMap(),

    @field:Json(name = "features")
    val features: Map<String, Feature> = emptyMap(),

    @field:Json(name = "specialFeatures")
    val specialFeatures: Map<String, Feature> = emptyMap(),

    @field:Json(name = "stacks")
    val stacks: Map<String, Stack> = emptyMap(),

    @field:Json(name = "dataCategories")
    val dataCategories: Map<String, DataCategory> = emptyMap(),

    @field:Json(name = "vendors")
    val vendors: Map<String, Vendor> = emptyMap()
)
