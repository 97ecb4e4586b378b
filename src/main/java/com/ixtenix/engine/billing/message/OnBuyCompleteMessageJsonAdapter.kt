/*
 * Converts OnBuyCompleteMessage to and from JSON with the keys identifier, orderId, price and
 * currency. identifier and orderId are required strings: a JSON null fails while reading, and an
 * absent key fails after the object ends. price and currency are optional, and a missing key
 * leaves their local at null, which goes straight into the message.
 */
package com.ixtenix.engine.billing.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi's adapter for [OnBuyCompleteMessage] (found through its @JsonClass): a completed purchase sent to the engine, under the property
 * names; the nullable properties read as null when missing and are left out when null.
 */
internal class OnBuyCompleteMessageJsonAdapter(moshi: Moshi) : JsonAdapter<OnBuyCompleteMessage>() {
    /**
     * The index order here is what the when branches in fromJson match, 0 to 3.
     */
    private val options = JsonReader.Options.of("identifier", "orderId", "price", "currency")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "identifier")

    /**
     * javaObjectType asks Moshi for java.lang.Float, whose adapter accepts JSON null, unlike the
     * primitive float one.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "price")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "currency")

    override fun fromJson(reader: JsonReader): OnBuyCompleteMessage {
        var identifier: String? = null
        var orderId: String? = null
        var price: Float? = null
        var currency: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> identifier = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("identifier", "identifier", reader)
                1 -> orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId", "orderId", reader)
                // Price and currency are read independently:
                // {"identifier":"a","orderId":"b","price":1.5} yields price 1.5 with currency
                // null.
                2 -> price = nullableFloatAdapter.fromJson(reader)
                3 -> currency = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    // Unknown keys are skipped whole, value included, so extra fields from the
                    // sender never break the read.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OnBuyCompleteMessage(
            identifier = identifier ?: throw Util.missingProperty("identifier", "identifier", reader),
            orderId = orderId ?: throw Util.missingProperty("orderId", "orderId", reader),
            price = price,
            currency = currency
        )
    }

    override fun toJson(writer: JsonWriter, value: OnBuyCompleteMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("identifier")
        stringAdapter.toJson(writer, value.identifier)
        writer.name("orderId")
        stringAdapter.toJson(writer, value.orderId)
        writer.name("price")
        // A null price goes to the boxed adapter, which writes a JSON null for the writer to keep
        // or drop.
        nullableFloatAdapter.toJson(writer, value.price)
        writer.name("currency")
        nullableStringAdapter.toJson(writer, value.currency)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(OnBuyCompleteMessage)"
}
