/*
 * Moshi adapter for ThirdPartyVendor that reads and writes a two-key object. Because neither
 * property has a default, it needs no presence mask or reflective constructor: fromJson collects
 * both strings and calls the constructor directly.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

internal class ThirdPartyVendorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ThirdPartyVendor>() {
    /**
     * selectName returns 0 for "id" and 1 for the second entry, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "")

    /**
     * A key given as JSON null fails at once with unexpectedNull, a key absent from the object
     * fails after endObject with missingProperty, and a repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): ThirdPartyVendor {
        reader.beginObject()
        var localVendorId: String? = null
        var localName: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> localVendorId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("", "id",
                        reader)
                1 -> localName = stringAdapter.fromJson(reader) ?: throw unexpectedNull("", "",
                        reader)
                -1 -> { // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ThirdPartyVendor(id = localVendorId ?: throw missingProperty("", "id", reader),
                name = localName ?: throw missingProperty("", "", reader))
    }

    /**
     * Null input is rejected with a NullPointerException; wrap this adapter with nullSafe() to
     * allow it.
     */
    override fun toJson(writer: JsonWriter, value: ThirdPartyVendor?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ThirdPartyVendor)"
}
