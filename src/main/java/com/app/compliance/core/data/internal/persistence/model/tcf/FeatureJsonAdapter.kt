/*
 * Serializes Feature to and from a JSON object with four known keys, holding one field adapter per
 * property, each looked up once from the Moshi instance at construction. fromJson gathers values
 * into nullable locals regardless of key order, then enforces required fields and defaults when
 * building the Feature. toJson writes the same four keys in declaration order, so output read back
 * through fromJson gives an equal Feature.
 */
package com.app.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FeatureJsonAdapter(moshi: Moshi) : JsonAdapter<Feature>() {
    /**
     * The when branches in fromJson depend on this order: id is 0 and illustrations is 3.
     */
    private val options = JsonReader.Options.of("id", "name", "description", "illustrations")
    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "id")
    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    private val descriptionAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "description")
    private val illustrationsAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "illustrations",
    )

    override fun fromJson(reader: JsonReader): Feature {
        var id: Int? = null
        var name: String? = null
        var description: String? = null
        var illustrations: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Required fields reject an explicit null right away with unexpectedNull.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> description = descriptionAdapter.fromJson(reader)
                // illustrations may be omitted but not set to null:
                // {"id":1,"name":"N","illustrations":null} throws, while leaving the key out
                // yields an empty list.
                3 -> illustrations = illustrationsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("illustrations", "illustrations", reader)
                -1 -> {
                    // Unrecognised keys give -1 and are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent id or name throws missingProperty, and description stays null if it never
        // appeared.
        return Feature(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            description = description,
            illustrations = illustrations ?: emptyList(),
        )
    }

    override fun toJson(writer: JsonWriter, value_: Feature?) {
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
        writer.name("illustrations")
        illustrationsAdapter.toJson(writer, value_.illustrations)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Feature)"
}
