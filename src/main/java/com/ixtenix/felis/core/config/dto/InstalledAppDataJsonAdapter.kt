/*
 * Reads and writes InstalledAppData for Moshi: fromJson collects the "id" and "b" keys into locals
 * in one pass and then builds the object, and toJson writes both back under the same keys.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class InstalledAppDataJsonAdapter(moshi: Moshi) : JsonAdapter<InstalledAppData>() {

    private val options: JsonReader.Options = JsonReader.Options.of("id", "b")
    private val stringAdapter: JsonAdapter<String>

    private val nullableStringAdapter: JsonAdapter<String?>

    init {
        stringAdapter = moshi.adapter(String::class.java, emptySet(), "")
        nullableStringAdapter = moshi.adapter(String::class.java, emptySet(), "buildName")
    }

    override fun fromJson(reader: JsonReader): InstalledAppData {
        reader.beginObject()
        var id: String? = null
        var buildName: String? = null
        while (reader.hasNext()) {
            // Index 0 is "id" and 1 is "b"; unknown keys give -1 and are skipped, and a repeated
            // key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit null id fails here with unexpectedNull, while a missing id only
                // fails after endObject with missingProperty; a null or absent "b" leaves
                // buildName null.
                0 -> id = stringAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("", "id", reader)
                1 -> buildName = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        return InstalledAppData(
            id ?: throw JsonMissingPropertyHelper.missingProperty("", "id", reader),
            buildName
        )
    }

    override fun toJson(writer: JsonWriter, value_: InstalledAppData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("b")
        nullableStringAdapter.toJson(writer, value_.buildName)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(InstalledAppData)"
}
