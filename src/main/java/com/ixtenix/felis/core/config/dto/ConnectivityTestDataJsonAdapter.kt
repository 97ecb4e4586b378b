/*
 * Converts ConnectivityTestData to and from a JSON object whose only used key is us. fromJson
 * skips any other key and throws if us is missing or null. toJson writes the list under us and
 * rejects a null value unless wrapped with nullSafe().
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ConnectivityTestDataJsonAdapter(moshi: Moshi) : JsonAdapter<ConnectivityTestData>() {
    private val options = JsonReader.Options.of(
            "us"
    )

    /**
     * The parameterized List<String> type lets Moshi pick a String adapter for each element.
     */
    private val urlsAdapter = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "urls")

    override fun fromJson(reader: JsonReader): ConnectivityTestData {
        var urls: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An empty array is accepted and yields an empty list; only a missing or null
                // array fails.
                0 -> urls = urlsAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("urls", "us", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ConnectivityTestData(
                urls = urls ?: throw com.squareup.moshi.internal.Util.missingProperty("urls", "us", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ConnectivityTestData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("us")
        urlsAdapter.toJson(writer, value_.urls)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(ConnectivityTestData)"
}
