/*
 * Converts InAppProductDetails to and from a JSON object with eight keys. fromJson reads the keys
 * in any order into local holders, and once the object closes it requires id and type and leaves
 * the other six optional. toJson writes all eight keys in a fixed order. Three adapters are shared
 * across the properties: one for id, one for every nullable string and one for both price amounts.
 */
package com.ixtenix.felis.billing.core.domain

import com.ixtenix.felis.billing.api.InAppProduct
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi's adapter for [InAppProductDetails] (found through its @JsonClass), under the property
 * names; the nullable properties read as null when missing.
 */
internal class InAppProductDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<InAppProductDetails>() {
    /**
     * Each name's position is its branch number in fromJson's when, so the order here and there
     * must change together.
     */
    private val options = JsonReader.Options.of(
        "id", "type", "formattedPrice", "priceAmount", "formattedTrialPrice", "trialPriceAmount", "iso3Currency", "description"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * A type value that Moshi's enum adapter for InAppProductType cannot map makes fromJson throw.
     */
    private val typeAdapter: JsonAdapter<InAppProduct.InAppProductType> =
        moshi.adapter(InAppProduct.InAppProductType::class.java, emptySet(), "type")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "formattedPrice")

    /**
     * javaObjectType asks for the boxed Double, so the adapter accepts JSON null;
     * Double::class.java would give the primitive double adapter, which rejects it.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "priceAmount")

    override fun fromJson(reader: JsonReader): InAppProductDetails {
        var id: String? = null
        var type: InAppProduct.InAppProductType? = null
        var formattedPrice: String? = null
        var priceAmount: Double? = null
        var formattedTrialPrice: String? = null
        var trialPriceAmount: Double? = null
        var iso3Currency: String? = null
        var description: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A JSON null for id or type throws unexpectedNull at once; a repeated key keeps its
            // last value.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                2 -> formattedPrice = nullableStringAdapter.fromJson(reader)
                3 -> priceAmount = nullableDoubleAdapter.fromJson(reader)
                4 -> formattedTrialPrice = nullableStringAdapter.fromJson(reader)
                5 -> trialPriceAmount = nullableDoubleAdapter.fromJson(reader)
                6 -> iso3Currency = nullableStringAdapter.fromJson(reader)
                7 -> description = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped with their value, so extra store fields do not
                    // break the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing checks run only after the whole object is consumed; e.g. {"id":"x"} without
        // type throws missingProperty for type here.
        return InAppProductDetails(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            formattedPrice = formattedPrice,
            priceAmount = priceAmount,
            formattedTrialPrice = formattedTrialPrice,
            trialPriceAmount = trialPriceAmount,
            iso3Currency = iso3Currency,
            description = description
        )
    }

    override fun toJson(writer: JsonWriter, value: InAppProductDetails?) {
        // A null value is refused; writing a nullable value needs nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("formattedPrice")
        // Null prices and strings go out as JSON null, which the writer drops with the name unless
        // serializeNulls is on.
        nullableStringAdapter.toJson(writer, value.formattedPrice)
        writer.name("priceAmount")
        nullableDoubleAdapter.toJson(writer, value.priceAmount)
        writer.name("formattedTrialPrice")
        nullableStringAdapter.toJson(writer, value.formattedTrialPrice)
        writer.name("trialPriceAmount")
        nullableDoubleAdapter.toJson(writer, value.trialPriceAmount)
        writer.name("iso3Currency")
        nullableStringAdapter.toJson(writer, value.iso3Currency)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(InAppProductDetails)"
}
