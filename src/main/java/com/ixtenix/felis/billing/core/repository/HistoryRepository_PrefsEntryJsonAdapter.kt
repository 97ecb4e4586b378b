/*
 * Moshi JSON adapter that reads and writes a HistoryRepository.PrefsEntry as an object with two
 * short keys: "iap" holds the product details and "p" holds the purchase. Reading passes each
 * field to a nested adapter taken from the Moshi instance and skips unknown keys. It fails if
 * either key is missing or explicitly null. Writing always emits both keys, "iap" first and then
 * "p".
 */
package com.ixtenix.felis.billing.core.repository

import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class HistoryRepository_PrefsEntryJsonAdapter(moshi: Moshi) : JsonAdapter<HistoryRepository.PrefsEntry>() {
    /**
     * The order here matters: selectName returns 0 for "iap" and 1 for "p", and the when branches
     * below rely on those indices.
     */
    private val options = JsonReader.Options.of("iap", "p")

    private val productAdapter: JsonAdapter<InAppProductDetails> = moshi.adapter(InAppProductDetails::class.java, emptySet(), "product")

    private val purchaseAdapter: JsonAdapter<Purchase> = moshi.adapter(Purchase::class.java, emptySet(), "purchase")

    override fun fromJson(reader: JsonReader): HistoryRepository.PrefsEntry {
        var product: InAppProductDetails? = null
        var purchase: Purchase? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    product = productAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("product", "iap", reader)

                1 ->
                    purchase = purchaseAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("purchase", "p", reader)

                -1 -> {
                    // Unknown keys, such as "x" in {"iap":…,"p":…,"x":1}, are consumed and ignored
                    // rather than causing a failure.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields are required, so an object that lacks either key throws here, after the
        // whole object has been read.
        return HistoryRepository.PrefsEntry(
            product = product ?: throw Util.missingProperty("product", "iap", reader),
            purchase = purchase ?: throw Util.missingProperty("purchase", "p", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: HistoryRepository.PrefsEntry?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("iap")
        productAdapter.toJson(writer, value.product)
        writer.name("p")
        purchaseAdapter.toJson(writer, value.purchase)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(HistoryRepository.PrefsEntry)"
}
