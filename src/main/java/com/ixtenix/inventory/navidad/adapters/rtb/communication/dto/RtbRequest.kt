/*
 * Holds a bid request that Moshi converts to and from JSON, and lets internal code fold extra
 * caller values into it. The two internal mergeWith overloads choose a field by enum constant. Set
 * fields are replaced by the union from the private set merge. Map fields are deep-merged by
 * mergeNodes into a copy, and the copy becomes the new field value. Both paths assign a new object
 * and leave the previous map or set unchanged.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
/** @suppress */
@Keep
data class RtbRequest(
    var id: String? = null,
    var test: Int? = null,
    @Json(name = "tmax") var maxExchangeTimeMillis: Int? = null,
    var app: MutableMap<String, Any?>? = null,
    var device: MutableMap<String, Any?>? = null,
    @Json(name = "ext") var extension: MutableMap<String, Any?>? = null,
    @Json(name = "imp") var impressions: MutableList<Impression>? = null,
    var user: MutableMap<String, Any?>? = null,
    @Json(name = "regs") var regulations: MutableMap<String, Any?>? = null,
    var source: MutableMap<String, Any?>? = null,
    @Json(name = "site") var site: MutableMap<String, Any?>? = null,
    @Json(name = "at") var auctionType: Int? = null,
    @Json(name = "wseat") var seatsWhiteList: Set<String>? = null,
    @Json(name = "bseat") var seatsBlackList: Set<String>? = null,
    @Json(name = "allimps") var allImpressions: Int? = null,
    @Json(name = "cur") var allowedCurrencies: Set<String>? = null,
    @Json(name = "wlang") var languageWhiteList: Set<String>? = null,
    @Json(name = "bcat") var blockedCategories: Set<String>? = null,
    @Json(name = "badv") var blockedAdvertisersByDomain: Set<String>? = null,
    @Json(name = "bapp") var blockedApplications: Set<String>? = null,
) {
    /**
     * Merges [userValues] into [orginal]; nested maps are merged recursively into copies of the
     * existing nested maps, other values overwrite. Returns the merged map, or [orginal] when there is nothing to add.
     */
    private fun mergeNodes(orginal: MutableMap<String, Any?>?, userValues: Map<String, Any?>?): MutableMap<String, Any?>? {
        // A new map is created only when the original is null or empty and there is something to
        // add. If both are null or empty, result stays as the original, every result?.let below
        // does nothing, and that original is returned.
        val result = if (orginal.isNullOrEmpty() && (userValues?.isNotEmpty() ?: false)) mutableMapOf() else orginal

        userValues?.forEach { entry ->
            if (entry.value is Map<*, *>) {
                @Suppress("UNCHECKED_CAST")
                val valueOnExistingNode = (result?.get(entry.key) as? Map<String, Any?> ?: emptyMap()).toMutableMap()

                @Suppress("UNCHECKED_CAST")
                val userSuppliedValue = entry.value as? Map<String, Any?> ?: emptyMap()

                result?.let { it[entry.key] = mergeNodes(valueOnExistingNode, userSuppliedValue) }
            } else {
                // Non-map values, lists and null included, overwrite the old value; a null sets
                // the key to null rather than removing it.
                result?.let { it[entry.key] = entry.value }
            }
        }

        return result
    }

    /**
     * Returns the union of both sets. Example: {"USD"} with {"USD","EUR"} gives {"USD","EUR"}.
     * When both are null or empty it returns null, not an empty set.
     */
    private fun mergeWith(old: Set<String>?, current: Set<String>?): Set<String>? {
        val result = mutableSetOf<String>()
        result.addAll(old ?: setOf())
        result.addAll(current ?: setOf())
        return if (result.isEmpty()) null else result.toSet()
    }

    /** @suppress */
    internal enum class RtbNodeTypeMap(val systemName: String) {
        APP("app"),

        USER("user"),

        SITE("site"),

        DEVICE("device"),

        SOURCE("source"),

        REGULATIONS("regs"),

        EXTENSIONS("ext")
    }

    /** @suppress */
    internal enum class RtbNodeTypeSet(val systemName: String) {
        W_SEAT("wseat"),

        B_SEAT("bseat"),

        CUR("cur"),

        W_LANG("wlang"),

        B_CAT("bcat"),

        B_ADV("badv"),

        B_APP("bapp"),
    }

    /** @suppress */
    internal fun mergeWith(type: RtbNodeTypeSet, userValue: Set<String>?) {
        when (type) {
            RtbNodeTypeSet.W_SEAT -> this.seatsWhiteList = mergeWith(this.seatsWhiteList, userValue)
            RtbNodeTypeSet.B_SEAT -> this.seatsBlackList = mergeWith(this.seatsBlackList, userValue)
            RtbNodeTypeSet.CUR -> this.allowedCurrencies = mergeWith(this.allowedCurrencies, userValue)
            RtbNodeTypeSet.W_LANG -> this.languageWhiteList = mergeWith(this.languageWhiteList, userValue)
            RtbNodeTypeSet.B_CAT -> this.blockedCategories = mergeWith(this.blockedCategories, userValue)
            RtbNodeTypeSet.B_ADV -> this.blockedAdvertisersByDomain = mergeWith(this.blockedAdvertisersByDomain, userValue)
            RtbNodeTypeSet.B_APP -> this.blockedApplications = mergeWith(this.blockedApplications, userValue)
        }
    }

    /** @suppress */
    internal fun mergeWith(type: RtbNodeTypeMap, userValues: Map<String, Any?>?) {
        // Each branch passes mergeNodes a copy of the current map, so the old map object is never
        // changed. The result is copied again into a new mutable map. A null field stays null when
        // userValues is null or empty.
        when (type) {
            RtbNodeTypeMap.APP -> this.app = mergeNodes(this.app?.toMutableMap(), userValues)?.toMutableMap()
            RtbNodeTypeMap.USER -> this.user = mergeNodes(this.user?.toMutableMap(), userValues)?.toMutableMap()
            RtbNodeTypeMap.SITE -> this.site = mergeNodes(this.site?.toMutableMap(), userValues)?.toMutableMap()
            RtbNodeTypeMap.SOURCE -> this.source = mergeNodes(this.source?.toMutableMap(), userValues)?.toMutableMap()
            RtbNodeTypeMap.DEVICE -> this.device = mergeNodes(this.device?.toMutableMap(), userValues)?.toMutableMap()
            RtbNodeTypeMap.REGULATIONS -> this.regulations = mergeNodes(this.regulations?.toMutableMap(), userValues)?.toMutableMap()
            RtbNodeTypeMap.EXTENSIONS -> this.extension = mergeNodes(this.extension?.toMutableMap(), userValues)?.toMutableMap()
        }
    }
}
