/*
 * Turns DataCategory into a JSON object and back, matching keys against a fixed option table and
 * passing each value to a field adapter taken once from the Moshi instance. Reading fills nullable
 * locals in any key order before building the object, and writing always emits all three keys.
 */
package com.app.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DataCategoryJsonAdapter(moshi: Moshi) : JsonAdapter<DataCategory>() {
    /**
     * Positions 0 to 2 in this list are the indexes that the when in fromJson matches, so
     * reordering it changes which branch handles each key.
     */
    private val options = JsonReader.Options.of("id", "name", "description")
    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "id")
    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    private val descriptionAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "description")

    override fun fromJson(reader: JsonReader): DataCategory {
        var id: Int? = null
        var name: String? = null
        var description: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An explicit null for id or name throws at once, while a null description is kept; if
            // a key repeats, its last value wins.
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> description = descriptionAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys give -1, and skipping both the name and its value keeps the
                    // reader aligned, so {"id":3,"name":"A","x":[1]} yields DataCategory(3, "A",
                    // null).
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared throws missingProperty here, apart from the
        // explicit-null error above.
        return DataCategory(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            description = description,
        )
    }

    override fun toJson(writer: JsonWriter, value_: DataCategory?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("description")
        descriptionAdapter.toJson(writer, value_.description)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DataCategory)"
}
