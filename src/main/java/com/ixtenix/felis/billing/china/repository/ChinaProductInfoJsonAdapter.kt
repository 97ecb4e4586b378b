/*
 * Reads and writes one products.json entry as an object with id, title, description and price, all
 * required and non-null. fromJson goes through the names once, keeps the last value for a repeated
 * name, skips unknown ones and checks all four fields after endObject. toJson writes the same four
 * names in that fixed order.
 */
package com.ixtenix.felis.billing.china.repository

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi's adapter for [ChinaProductInfo] (found through its @JsonClass): an entry of the bundled
 * products.json under the property names.
 */
internal class ChinaProductInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ChinaProductInfo>() {
    /**
     * selectName maps id, title, description and price to 0 through 3, and any other name to -1.
     */
    private val options = JsonReader.Options.of("id", "title", "description", "price")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Moshi's Int adapter takes 6 or the string "6", but throws JsonDataException for 6.5 or a
     * value beyond the Int range.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "price")

    override fun fromJson(reader: JsonReader): ChinaProductInfo {
        var id: String? = null
        var title: String? = null
        var description: String? = null
        var price: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description", reader)
                3 -> price = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price", reader)
                -1 -> {
                    // skipName and skipValue drop an unknown field such as "currency" together
                    // with its whole value, even a nested object.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing fields are reported in this order, so an entry lacking both title and price
        // fails on title.
        return ChinaProductInfo(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            description = description ?: throw Util.missingProperty("description", "description", reader),
            price = price ?: throw Util.missingProperty("price", "price", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ChinaProductInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("price")
        intAdapter.toJson(writer, value.price)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ChinaProductInfo)"
}
