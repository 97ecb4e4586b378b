/*
 * Converts DisplayObstructionData to and from a JSON object with keys "r" and "t", using a String
 * adapter and a primitive boolean adapter from the shared Moshi instance. fromJson collects both
 * values in nullable locals while it scans the object, so key order does not matter and a repeated
 * key keeps its last value. Both properties are required: reading fails if either is absent or
 * explicitly null.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ad.factories.MiscAdUtils
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class DisplayObstructionDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DisplayObstructionData>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("r", "t")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "rectangle"
        )

    /**
     * The adapter for the primitive type does not accept a JSON null for the flag; the null check
     * in fromJson also covers a null result.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType!!,
            emptySet(),
            "transparent"
        )

    override fun fromJson(
        reader: JsonReader,
    ): DisplayObstructionData {
        var rectangle: String? = null
        var transparent: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    rectangle = stringAdapter.fromJson(reader)
                    // A key present with a JSON null value fails here through unexpectedNull,
                    // which names both the Kotlin property and the JSON key.
                    if (rectangle == null) {
                        throw JsonMissingPropertyHelper.unexpectedNull(
                            "rectangle",
                            "r",
                            reader
                        )
                    }
                }
                1 -> {
                    transparent = booleanAdapter.fromJson(reader)
                    if (transparent == null) {
                        throw JsonMissingPropertyHelper.unexpectedNull(
                            "transparent",
                            "t",
                            reader
                        )
                    }
                }
            }
        }
        reader.endObject()

        // Runs only after the whole object has been consumed. A key that never appeared fails
        // through missingProperty rather than unexpectedNull.
        return DisplayObstructionData(
            rectangle = rectangle ?: throw JsonMissingPropertyHelper.missingProperty(
                "rectangle", "r",
                reader
            ),
            transparent = transparent ?: throw JsonMissingPropertyHelper.missingProperty(
                "transparent", "t",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: DisplayObstructionData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("r")
        stringAdapter.toJson(writer, value.rectangle)
        writer.name("t")
        MiscAdUtils.writeBooleanJson(value.transparent, booleanAdapter, writer)
    }

    override fun toString(): String = "GeneratedJsonAdapter(DisplayObstructionData)"
}
