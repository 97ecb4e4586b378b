/*
 * Moshi adapter for DebugGridConfigData, which holds a single optional Boolean. fromJson never
 * fails on a missing or null member: the flag stays null, and unknown keys are skipped. toJson
 * writes the one member and throws only when the whole value is null, which nullSafe() avoids.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DebugGridConfigDataJsonAdapter(moshi: Moshi) : JsonAdapter<DebugGridConfigData>() {
    private val options = JsonReader.Options.of(
            ""
    )

    /**
     * javaObjectType asks for the boxed Boolean so the adapter can read and return null, which the
     * primitive type could not.
     */
    private val showNativeDebugMenuAdapter = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "showNativeDebugMenu")

    override fun fromJson(reader: JsonReader): DebugGridConfigData {
        var showNativeDebugMenu: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                0 -> showNativeDebugMenu = showNativeDebugMenuAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DebugGridConfigData(
                showNativeDebugMenu = showNativeDebugMenu
        )
    }

    override fun toJson(writer: JsonWriter, value_: DebugGridConfigData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("")
        showNativeDebugMenuAdapter.toJson(writer, value_.showNativeDebugMenu)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(DebugGridConfigData)"
}
