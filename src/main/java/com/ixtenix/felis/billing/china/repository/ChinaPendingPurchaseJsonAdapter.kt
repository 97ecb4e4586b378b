/*
 * Reads and writes one pending purchase as a JSON object whose productId and transactionId are
 * required non-null strings. fromJson walks the names once, keeps the last value for a repeated
 * name and skips unknown names. Both fields are checked only after endObject, so
 * {"transactionId":"t","extra":1,"productId":"p"} still yields (p, t).
 */
package com.ixtenix.felis.billing.china.repository

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi's adapter for [ChinaPendingPurchase] (found through its @JsonClass): the pending purchases
 * kept in preferences, under the property names.
 */
internal class ChinaPendingPurchaseJsonAdapter(moshi: Moshi) : JsonAdapter<ChinaPendingPurchase>() {
    /**
     * selectName returns the index in this list, 0 for productId and 1 for transactionId, or -1
     * for any other name.
     */
    private val options = JsonReader.Options.of("productId", "transactionId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "productId")

    override fun fromJson(reader: JsonReader): ChinaPendingPurchase {
        var productId: String? = null
        var transactionId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws at once, naming the field; a number such as 42 is
                // read by the String adapter as "42".
                0 -> productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId", "productId", reader)
                1 -> transactionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("transactionId", "transactionId", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field absent from the object throws here, after the whole object has been read.
        return ChinaPendingPurchase(
            productId = productId ?: throw Util.missingProperty("productId", "productId", reader),
            transactionId = transactionId ?: throw Util.missingProperty("transactionId", "transactionId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ChinaPendingPurchase?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("productId")
        stringAdapter.toJson(writer, value.productId)
        writer.name("transactionId")
        stringAdapter.toJson(writer, value.transactionId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ChinaPendingPurchase)"
}
