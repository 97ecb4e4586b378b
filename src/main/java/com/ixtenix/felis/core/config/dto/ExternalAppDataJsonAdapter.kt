/*
 * Converts ExternalAppData to and from a JSON object with one required string key, "id". Other
 * keys are skipped on read, and toJson throws on a null value rather than writing JSON null.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class ExternalAppDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ExternalAppData>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            ""
        )

    override fun fromJson(
        reader: JsonReader,
    ): ExternalAppData {
        var id: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated "id" key overwrites the earlier value, but a JSON null for it fails
                // at once through unexpectedNull.
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw JsonMissingPropertyHelper.unexpectedNull(
                            "", "id",
                            reader
                        )
                    }
                }
            }
        }
        reader.endObject()

        // An object without "id", including the empty object {}, fails here through
        // missingProperty.
        return ExternalAppData(
            id = id ?: throw JsonMissingPropertyHelper.missingProperty(
                "", "id",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: ExternalAppData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ExternalAppData)"
}
