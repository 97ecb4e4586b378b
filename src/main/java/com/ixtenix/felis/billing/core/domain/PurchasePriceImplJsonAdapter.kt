/*
 * Reads and writes a PurchasePriceImpl as {"amount": …, "currency": …}. Both keys are required: a
 * key that never appears throws missingProperty after the object closes, and a null currency
 * throws unexpectedNull when it is read. Keys other than these two are skipped.
 */
package com.ixtenix.felis.billing.core.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi's adapter for [PurchasePriceImpl] (found through its @JsonClass), under the property names.
 */
internal class PurchasePriceImplJsonAdapter(moshi: Moshi) : JsonAdapter<PurchasePriceImpl>() {
    private val options = JsonReader.Options.of("amount", "currency")

    /**
     * Double::class.java is the primitive double, so its adapter does not accept JSON null for
     * amount.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "amount")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "currency")

    override fun fromJson(reader: JsonReader): PurchasePriceImpl {
        var amount: Double? = null
        var currency: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Branch 0 is amount and 1 is currency, following the order in options; a repeated key
            // keeps its last value.
            when (reader.selectName(options)) {
                0 -> amount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "amount", reader)
                1 -> currency = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currency", "currency", reader)
                -1 -> {
                    reader.skipName()
                    // Skipping name and value lets a price object carry extra fields.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // E.g. {"amount": 1.99} without currency throws missingProperty for currency here.
        return PurchasePriceImpl(
            amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
            currency = currency ?: throw Util.missingProperty("currency", "currency", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PurchasePriceImpl?) {
        // A null value is refused; writing a nullable price needs nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("amount")
        doubleAdapter.toJson(writer, value.amount)
        writer.name("currency")
        stringAdapter.toJson(writer, value.currency)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PurchasePriceImpl)"
}
