/*
 * Converts DisplayObstructionsInfoData to and from a JSON object with keys "oA", "os" and "o",
 * using a primitive boolean adapter, a list adapter for the obstructions and a String adapter, all
 * built once from the shared Moshi instance. fromJson accepts the keys in any order, skips unknown
 * ones and requires all three: a JSON null fails inside the loop, and an absent key fails when the
 * object is built. Moshi supplies the adapter that reads and writes each DisplayObstructionData
 * element of the list.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ad.factories.MiscAdUtils
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class DisplayObstructionsInfoDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DisplayObstructionsInfoData>() {

    /**
     * The positions here are the values matched in fromJson: 0 override flag, 1 obstruction list,
     * 2 orientation.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("oA", "os", "o")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType!!,
            emptySet(),
            "overrideApi"
        )

    /**
     * Types.newParameterizedType builds List<DisplayObstructionData> as a runtime type, because a
     * bare class literal would lose the element type that Moshi needs to choose the per-element
     * adapter.
     */
    private val obstructionsAdapter: JsonAdapter<List<DisplayObstructionData>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                DisplayObstructionData::class.java
            ),
            emptySet(),
            "obstructions"
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "orientation"
        )

    override fun fromJson(
        reader: JsonReader,
    ): DisplayObstructionsInfoData {
        var overrideApi: Boolean? = null
        var obstructions: List<DisplayObstructionData>? = null
        var orientation: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // For example, {"o":"x","oA":true,"os":[]} sets the orientation, then overrideApi,
            // then an empty obstructions list; an empty list is not null, so it is accepted.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    overrideApi = booleanAdapter.fromJson(reader)
                    if (overrideApi == null) {
                        throw JsonMissingPropertyHelper.unexpectedNull(
                            "overrideApi", "oA",
                            reader
                        )
                    }
                }
                1 -> {
                    obstructions = obstructionsAdapter.fromJson(reader)
                    if (obstructions == null) {
                        throw JsonMissingPropertyHelper.unexpectedNull(
                            "obstructions", "os",
                            reader
                        )
                    }
                }
                2 -> {
                    orientation = stringAdapter.fromJson(reader)
                    if (orientation == null) {
                        throw JsonMissingPropertyHelper.unexpectedNull(
                            "orientation", "o",
                            reader
                        )
                    }
                }
            }
        }

        reader.endObject()

        // An absent key arrives here with its local still null and fails through missingProperty,
        // which reports both the property name and the JSON name.
        return DisplayObstructionsInfoData(
            overrideApi = overrideApi ?: throw JsonMissingPropertyHelper.missingProperty(
                "overrideApi", "oA",
                reader
            ),
            obstructions = obstructions ?: throw JsonMissingPropertyHelper.missingProperty(
                "obstructions", "os",
                reader
            ),
            orientation = orientation ?: throw JsonMissingPropertyHelper.missingProperty(
                "orientation", "o",
                reader
            )
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: DisplayObstructionsInfoData?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("oA")
        MiscAdUtils.writeBooleanJsonField(value.overrideApi, booleanAdapter, writer, "os")
        obstructionsAdapter.toJson(writer, value.obstructions)
        writer.name("o")
        stringAdapter.toJson(writer, value.orientation)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DisplayObstructionsInfoData)"
}
