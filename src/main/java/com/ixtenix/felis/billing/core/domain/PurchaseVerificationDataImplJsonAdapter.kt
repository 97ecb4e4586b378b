/*
 * Reads and writes PurchaseVerificationDataImpl as {"valid": …, "price": {…}}. valid is required.
 * price is read through the PurchasePriceImpl adapter that Moshi resolves, and it stays null when
 * absent or null. Any other key is skipped.
 */
package com.ixtenix.felis.billing.core.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi's adapter for [PurchaseVerificationDataImpl] (found through its @JsonClass), under the
 * property names; a missing price reads as null.
 */
internal class PurchaseVerificationDataImplJsonAdapter(moshi: Moshi) : JsonAdapter<PurchaseVerificationDataImpl>() {
    private val options = JsonReader.Options.of("valid", "price")

    /**
     * Boolean::class.java is the primitive boolean, so JSON null for valid is not accepted.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "valid")

    /**
     * Nullable, so absent or null prices read back as null.
     */
    private val priceAdapter: JsonAdapter<PurchasePriceImpl?> = moshi.adapter(PurchasePriceImpl::class.java, emptySet(), "price")

    override fun fromJson(reader: JsonReader): PurchaseVerificationDataImpl {
        var valid: Boolean? = null
        var price: PurchasePriceImpl? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key keeps its last value; branch numbers follow the order in options.
                0 -> valid = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("valid", "valid", reader)
                1 -> price = priceAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // E.g. {"valid": true} gives price null, and {"price": {…}} without valid throws
        // missingProperty here.
        return PurchaseVerificationDataImpl(
            valid = valid ?: throw Util.missingProperty("valid", "valid", reader),
            price = price
        )
    }

    override fun toJson(writer: JsonWriter, value: PurchaseVerificationDataImpl?) {
        // A null value is refused; writing a nullable value needs nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("valid")
        booleanAdapter.toJson(writer, value.valid)
        writer.name("price")
        priceAdapter.toJson(writer, value.price)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PurchaseVerificationDataImpl)"
}
