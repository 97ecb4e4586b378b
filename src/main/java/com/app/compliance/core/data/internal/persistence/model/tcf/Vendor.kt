package com.app.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One vendor of the IAB Global Vendor List; read and written by VendorJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class Vendor(
    @field:Json(name = "id")
    val id: Int,
    @field:Json(name = "name")
    val name: String,
    @field:Json(name = "purposes")
    val purposes: List<Int> = emptyList(),
    @field:Json(name = "legIntPurposes")
    val legitimateInterestPurposes: List<Int> = emptyList(),
    @field:Json(name = "flexiblePurposes")
    val flexiblePurposes: List<Int> = emptyList(),
    @field:Json(name = "specialPurposes")
    val specialPurposes: List<Int> = emptyList(),
    @field:Json(name = "deletedDate")
    val deletedDate: String? = null,
    @field:Json(name = "features")
    val features: List<Int> = emptyList(),
    @field:Json(name = "specialFeatures")
    val specialFeatures: List<Int> = emptyList(),
    @field:Json(name = "overflow")
    val overflow: Overflow? = null,
    @field:Json(name = "cookieMaxAgeSeconds")
    val cookieMaxAgeSeconds: Long? = null,
    @field:Json(name = "usesCookies")
    val usesCookies: Boolean? = null,
    @field:Json(name = "cookieRefresh")
    val cookieRefresh: Boolean? = null,
    @field:Json(name = "usesNonCookieAccess")
    val usesNonCookieAccess: Boolean? = null,
    @field:Json(name = "dataRetention")
    val dataRetention: DataRetention? = null,
    @field:Json(name = "urls")
    val urls: List<Url> = emptyList(),
    @field:Json(name = "dataDeclaration")
    val dataDeclaration: List<Int> = emptyList(),
    @field:Json(name = "deviceStorageDisclosureUrl")
    val deviceStorageDisclosureUrl: String? = null,
)
