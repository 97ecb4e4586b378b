/*
 * Reads and writes DataRetention as a JSON object, routing each of its three keys to a field
 * adapter created once from the Moshi instance. One map adapter serves both purposes and
 * specialPurposes because they share the String-to-Int type. fromJson fills nullable locals in any
 * key order and applies defaults afterwards, and toJson always writes all three keys.
 */
package com.app.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DataRetentionJsonAdapter(moshi: Moshi) : JsonAdapter<DataRetention>() {
    private val options = JsonReader.Options.of("stdRetention", "purposes", "specialPurposes")
    private val stdRetentionAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "stdRetention")
    private val mapAdapter: JsonAdapter<Map<String, Int>> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, Int::class.javaObjectType),
        emptySet(),
        "purposes",
    )

    override fun fromJson(reader: JsonReader): DataRetention {
        var stdRetention: Int? = null
        var purposes: Map<String, Int>? = null
        var specialPurposes: Map<String, Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // stdRetention accepts null, so an absent key and an explicit null both end up as
                // null.
                0 -> stdRetention = stdRetentionAdapter.fromJson(reader)
                // An explicit null map throws, but a missing key falls back to emptyMap below; for
                // example {"stdRetention":12} gives empty purposes and specialPurposes.
                1 -> purposes = mapAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("purposes", "purposes", reader)
                2 -> specialPurposes = mapAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("specialPurposes", "specialPurposes", reader)
                -1 -> {
                    // Unknown keys are skipped as name and value together.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DataRetention(
            stdRetention = stdRetention,
            purposes = purposes ?: emptyMap(),
            specialPurposes = specialPurposes ?: emptyMap(),
        )
    }

    override fun toJson(writer: JsonWriter, value_: DataRetention?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stdRetention")
        // A null stdRetention is passed to the adapter as is, and whether the key then appears
        // depends on the writer's serializeNulls setting.
        stdRetentionAdapter.toJson(writer, value_.stdRetention)
        writer.name("purposes")
        mapAdapter.toJson(writer, value_.purposes)
        writer.name("specialPurposes")
        mapAdapter.toJson(writer, value_.specialPurposes)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DataRetention)"
}
