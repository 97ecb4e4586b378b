/*
 * Converts LayoutConfiguration to and from JSON for Moshi. fromJson reads the uT, pP and mPs keys
 * into locals in one pass and ignores other keys, then requires uT and pP; toJson writes all three
 * back under the same keys. The child adapters are fields, set once when the adapter is built.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class LayoutConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<LayoutConfiguration>() {

    private val options: JsonReader.Options = JsonReader.Options.of("uT", "pP", "mPs")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "unitType")

    /**
     * Types.newParameterizedType builds the List<String> type, so Moshi returns a list adapter
     * that reads each element with its String adapter.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "priorityPlan")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "maxPositions")

    override fun toString(): String = "GeneratedJsonAdapter(LayoutConfiguration)"

    override fun fromJson(reader: JsonReader): LayoutConfiguration {
        reader.beginObject()
        var string: String? = null
        var list: List<String>? = null
        var int: Int? = null
        while (reader.hasNext()) {
            // The options order gives 0 for uT, 1 for pP and 2 for mPs; unknown keys give -1 and
            // are skipped, and a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> string =
                    stringAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("unitType", "uT", reader)

                1 -> list = listOfStringAdapter.fromJson(reader)
                    ?: throw JsonMissingPropertyHelper.unexpectedNull("priorityPlan", "pP", reader)

                // An absent mPs and a null mPs both leave maxPositions null, since it has no
                // default and no bitmask here.
                2 -> int = nullableIntAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A null uT or pP has already failed inside the loop; an absent one fails here with
        // missingProperty, which names both the property and its JSON key.
        return LayoutConfiguration(
            string ?: throw JsonMissingPropertyHelper.missingProperty(
                "unitType",
                "uT",
                reader
            ),
            list ?: throw JsonMissingPropertyHelper.missingProperty(
                "priorityPlan",
                "pP",
                reader
            ),
            int
        )
    }

    override fun toJson(writer: JsonWriter, value: LayoutConfiguration?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uT")
        stringAdapter.toJson(writer, value.unitType)
        writer.name("pP")
        listOfStringAdapter.toJson(writer, value.priorityPlan)
        writer.name("mPs")
        nullableIntAdapter.toJson(writer, value.maxPositions)
        writer.endObject()
    }
}
