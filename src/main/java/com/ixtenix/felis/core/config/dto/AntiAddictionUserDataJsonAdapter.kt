/*
 * Converts AntiAddictionUserData to and from a JSON object with two string members, one keyed by
 * uAG. fromJson scans names in any order against the Options table and skips unknown ones. It
 * builds the object only after the closing brace, and throws if either value is missing or
 * explicitly null. toJson writes both members in a fixed order and throws on a null value unless
 * the adapter is wrapped with nullSafe().
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AntiAddictionUserDataJsonAdapter(moshi: Moshi) : JsonAdapter<AntiAddictionUserData>() {
    private val options = JsonReader.Options.of(
            "",
            "uAG"
    )

    /**
     * One String adapter serves both fields, since both are non-null Strings.
     */
    private val gapiPlayerIdAdapter = moshi.adapter<String>(String::class.java, emptySet(), "gapiPlayerId")

    override fun fromJson(reader: JsonReader): AntiAddictionUserData {
        var gapiPlayerId: String? = null
        var ageGroup: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> gapiPlayerId = gapiPlayerIdAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("gapiPlayerId", "", reader)
                1 -> ageGroup = gapiPlayerIdAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("ageGroup", "uAG", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each error names both the Kotlin property and its JSON key, for example ageGroup and
        // uAG.
        return AntiAddictionUserData(
                gapiPlayerId = gapiPlayerId ?: throw com.squareup.moshi.internal.Util.missingProperty("gapiPlayerId", "", reader),
                ageGroup = ageGroup ?: throw com.squareup.moshi.internal.Util.missingProperty("ageGroup", "uAG", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AntiAddictionUserData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("")
        gapiPlayerIdAdapter.toJson(writer, value_.gapiPlayerId)
        writer.name("uAG")
        gapiPlayerIdAdapter.toJson(writer, value_.ageGroup)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(AntiAddictionUserData)"
}
