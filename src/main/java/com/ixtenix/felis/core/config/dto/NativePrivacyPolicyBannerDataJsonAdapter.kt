/*
 * Converts NativePrivacyPolicyBannerData to and from a JSON object with the keys id, t and u, all
 * handled by one shared String adapter. fromJson reads the keys in any order into local nullable
 * variables and skips keys it does not know. It builds the object only after the closing brace, so
 * a missing or null key fails with a JsonDataException rather than producing a half-filled object.
 * toJson writes the three keys in a fixed order.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class NativePrivacyPolicyBannerDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NativePrivacyPolicyBannerData>() {

    /**
     * The position of each name here is the number selectName returns, so it must match the when
     * branches below: id is 0, t is 1 and u is 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "t", "u")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        ""
    )

    override fun fromJson(reader: JsonReader): NativePrivacyPolicyBannerData {
        var id: String? = null
        var title: String? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value wins, because each branch simply reassigns
            // its variable.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "",
                        "id",
                        reader
                    )
                }
                1 -> {
                    title = stringAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "title",
                        "t",
                        reader
                    )
                }
                2 -> {
                    url = stringAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "url",
                        "u",
                        reader
                    )
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its variable null and throws missingProperty here,
        // while an explicit JSON null has already thrown unexpectedNull during reading.
        return NativePrivacyPolicyBannerData(
            id = id ?: throw JsonMissingPropertyHelper.missingProperty("", "id", reader),
            title = title ?: throw JsonMissingPropertyHelper.missingProperty("title", "t", reader),
            url = url ?: throw JsonMissingPropertyHelper.missingProperty("url", "u", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: NativePrivacyPolicyBannerData?
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("t")
        stringAdapter.toJson(writer, value.title)
        writer.name("u")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }

    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("NativePrivacyPolicyBannerData")
        append(')')
    }
}
