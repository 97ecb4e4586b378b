/*
 * Reads and writes ConnectedApp as a JSON object with Moshi, mapping the four keys appId, iconUrl,
 * name and autoConnect. fromJson stores each value in a nullable local while it scans the object,
 * then builds the data class after endObject, so keys may come in any order. Delegate adapters,
 * taken from the Moshi instance at construction, encode and decode the values in both directions.
 * toJson takes only a non-null value and writes the names in a fixed order.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import ad.factories.MiscAdUtils

import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class ConnectedAppJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ConnectedApp>() {
    /**
     * selectName returns a position in this list, so the when branches 0 to 3 depend on this
     * order, and a new key needs a matching branch.
     */
    private val options =
        JsonReader.Options.of(
            "appId",
            "iconUrl",
            "name",
            "autoConnect",
        )

    private val stringAdapter =
        moshi.adapter<String>(String::class.java, emptySet(), "appId")
    /**
     * iconUrl has its own adapter because it is the only property here whose null result is kept
     * rather than turned into an error.
     */
    private val nullableStringAdapter =
        moshi.adapter<String?>(String::class.java, emptySet(), "iconUrl")
    private val booleanAdapter =
        moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "autoConnect")

    override fun fromJson(reader: JsonReader): ConnectedApp {
        // Each local starts as null, so after the loop a null means the key never appeared, and
        // the required ones then fail with missingProperty.
        var appId: String? = null
        var iconUrl: String? = null
        var name: String? = null
        var autoConnect: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    appId =
                        stringAdapter.fromJson(reader)
                            ?: throw JsonMissingPropertyHelper.unexpectedNull("appId", "appId", reader)
                }

                1 -> {
                    // A JSON null or an absent iconUrl both end up as null in the result.
                    iconUrl = nullableStringAdapter.fromJson(reader)
                }

                2 -> {
                    name =
                        stringAdapter.fromJson(reader)
                            ?: throw JsonMissingPropertyHelper.unexpectedNull("name", "name", reader)
                }

                3 -> {
                    autoConnect =
                        booleanAdapter.fromJson(reader)
                            ?: throw JsonMissingPropertyHelper.unexpectedNull("autoConnect", "autoConnect", reader)
                }

                -1 -> {
                    // A -1 from selectName means a name outside options, and skipping both the
                    // name and its value lets unknown keys pass without error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"appId":"a","name":"n"} fails here with missingProperty for autoConnect,
        // while the missing iconUrl is accepted.
        return ConnectedApp(
            appId = appId ?: throw JsonMissingPropertyHelper.missingProperty("appId", "appId", reader),
            iconUrl = iconUrl,
            name = name ?: throw JsonMissingPropertyHelper.missingProperty("name", "name", reader),
            autoConnect = autoConnect
                ?: throw JsonMissingPropertyHelper.missingProperty("autoConnect", "autoConnect", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: ConnectedApp?,
    ) {
        // Null values are rejected, and callers that need them must wrap the adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appId")
        stringAdapter.toJson(writer, value_.appId)
        writer.name("iconUrl")
        nullableStringAdapter.toJson(writer, value_.iconUrl)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("autoConnect")
        // The boolean value and its adapter go to MiscAdUtils instead of being written through
        // booleanAdapter directly.
        MiscAdUtils.writeBooleanJson(value_.autoConnect, booleanAdapter, writer)
    }

    override fun toString(): String = "GeneratedJsonAdapter(ConnectedApp)"
}
