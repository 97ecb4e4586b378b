/*
 * Converts Product to and from JSON with a required string id and an optional type. type goes
 * through Moshi's adapter for ProductType, so a missing key or a JSON null gives a null type,
 * while a present value must be one of the enum constant names.
 */
package com.ixtenix.engine.billing.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi's adapter for [Product] (found through its @JsonClass): one product of the engine's store data request, under the property
 * names; the nullable properties read as null when missing and are left out when null.
 */
internal class ProductJsonAdapter(moshi: Moshi) : JsonAdapter<Product>() {
    private val options = JsonReader.Options.of("id", "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * With Moshi's built-in enum adapter, matching is exact and case-sensitive: "Consumable"
     * reads, while "consumable" throws.
     */
    private val nullableProductTypeAdapter: JsonAdapter<ProductType?> = moshi.adapter(ProductType::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): Product {
        var id: String? = null
        var type: ProductType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null id fails here at once; an absent id fails only after endObject.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> type = nullableProductTypeAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    // Unknown keys are skipped together with their values.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Product(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            type = type
        )
    }

    override fun toJson(writer: JsonWriter, value: Product?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("type")
        // Written by constant name, so Subscription becomes "Subscription".
        nullableProductTypeAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Product)"
}
