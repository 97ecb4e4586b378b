/*
 * Both directions go through one Moshi adapter for Map<String, Any>, so members keep Moshi's
 * standard JSON types.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Reads and writes an [Impression] as the JSON object it holds, member for member.
 */
class ImpressionJsonAdapter(moshi: Moshi) : JsonAdapter<Impression>() {
    /**
     * Moshi reads numbers into such a map as Double, so a width of 320 comes back as 320.0.
     */
    private val mapAdapter: JsonAdapter<Map<String, Any?>> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
    )

    /**
     * The map is copied into a LinkedHashMap because Impression needs a mutable map; member order
     * is kept.
     */
    override fun fromJson(reader: JsonReader): Impression? =
        mapAdapter.fromJson(reader)?.let { Impression(LinkedHashMap(it)) }

    override fun toJson(writer: JsonWriter, value: Impression?) {
        if (value == null) {
            writer.nullValue()
        } else {
            mapAdapter.toJson(writer, value.values)
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(Impression)"
}
