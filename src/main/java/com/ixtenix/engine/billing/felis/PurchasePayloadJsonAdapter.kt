/*
 * Converts PurchasePayload to and from a JSON object whose two keys, typeId and configJson, are
 * both required strings. fromJson reads the object in one pass into nullable locals and builds the
 * payload only after endObject, so both keys are checked before construction. toJson writes both
 * keys in a fixed order.
 */
package com.ixtenix.engine.billing.felis

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi's adapter for [PurchasePayload] (found through its @JsonClass): the developer payload of a purchase the engine starts, under the property
 * names; the nullable properties read as null when missing and are left out when null.
 */
internal class PurchasePayloadJsonAdapter(moshi: Moshi) : JsonAdapter<PurchasePayload>() {
    /**
     * The position of each name is the index selectName returns, so this list and the when in
     * fromJson must change together.
     */
    private val options = JsonReader.Options.of("typeId", "configJson")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "typeId")

    override fun fromJson(reader: JsonReader): PurchasePayload {
        var typeId: String? = null
        var configJson: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null fails here at once with unexpectedNull, and a repeated key simply
                // overwrites the earlier value.
                0 -> typeId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typeId", "typeId", reader)
                // configJson must arrive as a JSON string, so a nested object such as
                // {"configJson":{}} fails in the string adapter.
                1 -> configJson = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("configJson", "configJson", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PurchasePayload(
            typeId = typeId ?: throw Util.missingProperty("typeId", "typeId", reader),
            configJson = configJson ?: throw Util.missingProperty("configJson", "configJson", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PurchasePayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("typeId")
        stringAdapter.toJson(writer, value.typeId)
        writer.name("configJson")
        stringAdapter.toJson(writer, value.configJson)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PurchasePayload)"
}
