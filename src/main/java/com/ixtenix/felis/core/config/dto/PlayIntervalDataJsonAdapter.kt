/*
 * Converts PlayIntervalData to and from a JSON object with the keys sH and eH, both read and
 * written through one String adapter. Values are collected into nullable locals in any key order,
 * and unknown keys are skipped. The object is built only once the whole JSON object has been
 * consumed. The hours stay strings and are not checked as numbers here.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class PlayIntervalDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayIntervalData>() {

    /**
     * Index 0 selects the startHour branch in fromJson and index 1 selects the endHour branch, so
     * this list and the when branches must stay in the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sH", "eH")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "startHour"
    )

    override fun fromJson(reader: JsonReader): PlayIntervalData {
        var startHour: String? = null
        var endHour: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null for sH throws at once with both the property name and the
                    // JSON name; an absent sH is caught later, when the object is built.
                    startHour = stringAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "startHour",
                        "sH",
                        reader
                    )
                }
                1 -> {
                    endHour = stringAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "endHour",
                        "eH",
                        reader
                    )
                }
            }
        }
        reader.endObject()
        return PlayIntervalData(
            startHour = startHour ?: throw JsonMissingPropertyHelper.missingProperty("startHour", "sH", reader),
            endHour = endHour ?: throw JsonMissingPropertyHelper.missingProperty("endHour", "eH", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PlayIntervalData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sH")
        stringAdapter.toJson(writer, value.startHour)
        writer.name("eH")
        stringAdapter.toJson(writer, value.endHour)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PlayIntervalData")
        append(')')
    }
}
