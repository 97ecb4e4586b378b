/*
 * Converts OnStoreDataLoadMessage to and from JSON with eight keys. Only identifier and
 * pendingPurchase are required. The other six start as null locals and stay null when their key is
 * absent or holds JSON null. fromJson fills the locals in any key order and builds the message
 * once endObject has consumed the closing brace. toJson always emits the keys in declaration
 * order.
 */
package com.ixtenix.engine.billing.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi's adapter for [OnStoreDataLoadMessage] (found through its @JsonClass): the store data of one product sent to the engine, under the property
 * names; the nullable properties read as null when missing and are left out when null.
 */
internal class OnStoreDataLoadMessageJsonAdapter(moshi: Moshi) : JsonAdapter<OnStoreDataLoadMessage>() {
    /**
     * Positions 0 to 7 here are the indexes the when in fromJson dispatches on. Reordering the
     * names without reordering the branches would put values into the wrong fields.
     */
    private val options = JsonReader.Options.of("identifier", "description", "originalPrice", "title", "price", "priceCurrencyCode", "subscribed", "pendingPurchase")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "identifier")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "description")

    /**
     * One adapter instance serves both originalPrice and price; the name argument only labels a
     * failed adapter lookup.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "originalPrice")

    /**
     * The boxed Boolean adapter lets subscribed be JSON null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "subscribed")

    /**
     * The primitive boolean adapter used for pendingPurchase does not accept JSON null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "pendingPurchase")

    override fun fromJson(reader: JsonReader): OnStoreDataLoadMessage {
        var identifier: String? = null
        var description: String? = null
        var originalPrice: Float? = null
        var title: String? = null
        var price: Float? = null
        var priceCurrencyCode: String? = null
        var subscribed: Boolean? = null
        var pendingPurchase: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> identifier = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("identifier", "identifier", reader)
                1 -> description = nullableStringAdapter.fromJson(reader)
                2 -> originalPrice = nullableFloatAdapter.fromJson(reader)
                3 -> title = nullableStringAdapter.fromJson(reader)
                4 -> price = nullableFloatAdapter.fromJson(reader)
                5 -> priceCurrencyCode = nullableStringAdapter.fromJson(reader)
                6 -> subscribed = nullableBooleanAdapter.fromJson(reader)
                // So a JSON null for pendingPurchase fails the read, and a missing key fails once
                // the object ends.
                7 -> pendingPurchase = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pendingPurchase", "pendingPurchase", reader)
                -1 -> {
                    reader.skipName()
                    // Extra keys are consumed unread, so the object may carry more fields than the
                    // eight listed above.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"identifier":"gems","pendingPurchase":false} builds a message whose six
        // optional fields are all null.
        return OnStoreDataLoadMessage(
            identifier = identifier ?: throw Util.missingProperty("identifier", "identifier", reader),
            description = description,
            originalPrice = originalPrice,
            title = title,
            price = price,
            priceCurrencyCode = priceCurrencyCode,
            subscribed = subscribed,
            pendingPurchase = pendingPurchase ?: throw Util.missingProperty("pendingPurchase", "pendingPurchase", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: OnStoreDataLoadMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("identifier")
        stringAdapter.toJson(writer, value.identifier)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("originalPrice")
        nullableFloatAdapter.toJson(writer, value.originalPrice)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("price")
        nullableFloatAdapter.toJson(writer, value.price)
        writer.name("priceCurrencyCode")
        nullableStringAdapter.toJson(writer, value.priceCurrencyCode)
        writer.name("subscribed")
        nullableBooleanAdapter.toJson(writer, value.subscribed)
        writer.name("pendingPurchase")
        // pendingPurchase is always written as true or false and never omitted, because it has no
        // null state.
        booleanAdapter.toJson(writer, value.pendingPurchase)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(OnStoreDataLoadMessage)"
}
