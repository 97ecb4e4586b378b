/*
 * Converts UserSupportData to and from a JSON object with the short keys u, cFU and nMs. Reading
 * goes through the object once and stores each value in a nullable local, so the keys may come in
 * any order. The object is built only after the closing brace. Writing puts out the three keys in
 * a fixed order, and one string adapter serves both URL fields.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as b_2

internal class UserSupportDataJsonAdapter(moshi: Moshi) : JsonAdapter<UserSupportData>() {
    /**
     * The index order here must match the when branches in fromJson: u is 0, cFU is 1, nMs is 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("u", "cFU", "nMs")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "newMessage")

    override fun fromJson(reader: JsonReader): UserSupportData {
        var url: String? = null
        var contactFormUrl: String? = null
        var newMessage: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a key that is not in options. A repeated key simply
            // overwrites the value read earlier.
            when (reader.selectName(options)) {
                0 -> {
                    url = stringAdapter.fromJson(reader) ?: throw b_2.unexpectedNull("url", "u", reader)
                }
                1 -> {
                    contactFormUrl = stringAdapter.fromJson(reader) ?: throw b_2.unexpectedNull("contactFormUrl", "cFU", reader)
                }
                2 -> {
                    newMessage =
                        booleanAdapter.fromJson(reader) ?: throw b_2.unexpectedNull("newMessage", "nMs", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, and this throws. So all three keys are
        // required, while explicit JSON nulls were already rejected in the loop.
        return UserSupportData(
            url = url ?: throw b_2.missingProperty("url", "u", reader),
            contactFormUrl = contactFormUrl ?: throw b_2.missingProperty("contactFormUrl", "cFU", reader),
            newMessage = newMessage ?: throw b_2.missingProperty("newMessage", "nMs", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: UserSupportData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("u")
        stringAdapter.toJson(writer, value.url)
        writer.name("cFU")
        stringAdapter.toJson(writer, value.contactFormUrl)
        writer.name("nMs")
        booleanAdapter.toJson(writer, value.newMessage)
        writer.endObject()
    }

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("UserSupportData").append(')')
    }
}
