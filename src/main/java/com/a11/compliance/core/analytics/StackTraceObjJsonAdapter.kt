/*
 * Converts StackTraceObj to and from JSON with Moshi, reading and writing one object whose only
 * field is sT. Reading skips unknown keys and rejects an sT that is null or absent. Writing
 * requires a non-null value.
 */
package com.a11.compliance.core.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper
import java.io.IOException

class StackTraceObjJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StackTraceObj>() {

    private val options: JsonReader.Options = JsonReader.Options.of("sT")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "trace")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): StackTraceObj? {
        var trace: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // selectName returns 0 for sT and -1 for any other key, whose value is then skipped; a
            // repeated sT overwrites the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    trace = stringAdapter.fromJson(reader)
                    if (trace == null) {
                        throw JsonMissingPropertyHelper.unexpectedNull(
                            "trace",
                            "sT",
                            reader
                        )
                    }
                }
            }
        }

        reader.endObject()

        // Checked after endObject, so an object without sT, such as {}, fails with a missing
        // property error instead of building an object.
        if (trace == null) {
            throw JsonMissingPropertyHelper.missingProperty(
                "trace",
                "sT",
                reader
            )
        }

        return StackTraceObj(
            trace = trace
        )
    }

    @Throws(IOException::class)
    override fun toJson(
        writer: JsonWriter,
        value: StackTraceObj?
    ) {
        // Null is refused here; callers who want null output must wrap the adapter with nullSafe.
        val nonNullValue = value
            ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("sT")
        stringAdapter.toJson(writer, nonNullValue.trace)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${StackTraceObj::class.java.simpleName})"
    }
}
