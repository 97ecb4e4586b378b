/*
 * Reads and writes ConnectivityTestAnalyticsEvent.Data as a JSON object with the keys u, r and rT.
 * fromJson reads the keys in any order into nullable locals and skips unknown keys together with
 * their values. It builds Data only after the object closes, so every key must be present and
 * non-null. toJson writes the three keys in that fixed order.
 */
package com.ixtenix.felis.core.config.testing

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as b_2

internal class ConnectivityTestAnalyticsEvent_DataJsonAdapter(moshi: Moshi) :
    JsonAdapter<ConnectivityTestAnalyticsEvent.Data>() {
    /**
     * The positions map to the when branches below: u is 0, r is 1, rT is 2. Reordering this list
     * without changing the branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("u", "r", "rT")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "url")

    /**
     * requestTime is read and written as a plain JSON number, so an elapsed time of 250 is written
     * as 250.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "requestTime")

    override fun fromJson(reader: JsonReader): ConnectivityTestAnalyticsEvent.Data {
        var url: String? = null
        var response: String? = null
        var requestTime: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> url =
                    stringAdapter.fromJson(reader) ?: throw b_2.unexpectedNull("url", "u", reader)
                1 -> response =
                    stringAdapter.fromJson(reader) ?: throw b_2.unexpectedNull("response", "r", reader)
                2 -> requestTime =
                    longAdapter.fromJson(reader) ?: throw b_2.unexpectedNull("requestTime", "rT", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any key missing from the input leaves its local null. That throws a missing-property
        // error naming both the Kotlin property and the JSON key.
        return ConnectivityTestAnalyticsEvent.Data(
            url = url ?: throw b_2.missingProperty("url", "u", reader),
            response = response ?: throw b_2.missingProperty("response", "r", reader),
            requestTime = requestTime ?: throw b_2.missingProperty("requestTime", "rT", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ConnectivityTestAnalyticsEvent.Data?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("u")
        stringAdapter.toJson(writer, value.url)
        writer.name("r")
        stringAdapter.toJson(writer, value.response)
        writer.name("rT")
        longAdapter.toJson(writer, value.requestTime)
        writer.endObject()
    }

    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("ConnectivityTestAnalyticsEvent.Data").append(')')
    }
}
