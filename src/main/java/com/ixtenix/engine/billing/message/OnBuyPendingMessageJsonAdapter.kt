/*
 * Converts OnBuyPendingMessage to and from a one-key JSON object, {"identifier": string}. The key
 * is required: a JSON null fails as soon as it is read, and an absent key fails after endObject,
 * when the message is built.
 */
package com.ixtenix.engine.billing.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi's adapter for [OnBuyPendingMessage] (found through its @JsonClass): a pending purchase sent to the engine, under the property
 * names; the nullable properties read as null when missing and are left out when null.
 */
internal class OnBuyPendingMessageJsonAdapter(moshi: Moshi) : JsonAdapter<OnBuyPendingMessage>() {
    private val options = JsonReader.Options.of("identifier")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "identifier")

    override fun fromJson(reader: JsonReader): OnBuyPendingMessage {
        var identifier: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Only index 0 exists, since options holds a single name; any other key comes back
                // as -1.
                0 -> identifier = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("identifier", "identifier", reader)
                -1 -> {
                    // Skipping both the name and the value keeps the reader positioned on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {} throws missingProperty for identifier, while
        // {"identifier":"x","extra":1} yields identifier x.
        return OnBuyPendingMessage(
            identifier = identifier ?: throw Util.missingProperty("identifier", "identifier", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: OnBuyPendingMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("identifier")
        stringAdapter.toJson(writer, value.identifier)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(OnBuyPendingMessage)"
}
