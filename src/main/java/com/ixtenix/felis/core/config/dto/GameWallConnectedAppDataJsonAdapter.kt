/*
 * Converts GameWallConnectedAppData to and from a JSON object through Moshi. fromJson reads each
 * known key into a local and skips unknown keys. After endObject it builds the data object,
 * throwing for any required field that is absent. toJson writes the four keys in declaration
 * order.
 */
package com.ixtenix.felis.core.config.dto

import ad.factories.MiscAdUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class GameWallConnectedAppDataJsonAdapter(moshi: Moshi) : JsonAdapter<GameWallConnectedAppData>() {
    private val options = JsonReader.Options.of("aId", "icU", "n", "aC")

    /**
     * This non-null String adapter is shared by appId and name. The label argument does not tie it
     * to appId alone.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "appId")

    /**
     * A separate adapter typed String? handles iconUrl, the one field that may be null.
     */
    private val iconUrlAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "iconUrl")

    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "autoConnect")

    override fun fromJson(reader: JsonReader): GameWallConnectedAppData {
        var appId: String? = null
        var iconUrl: String? = null
        var name: String? = null
        var autoConnect: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    appId = stringAdapter.fromJson(reader)
                    // An explicit null for a required key throws unexpectedNull at once. A missing
                    // key is reported later by missingProperty.
                    if (appId == null) {
                        throw JsonMissingPropertyHelper.unexpectedNull("appId", "aId", reader)
                    }
                }
                1 -> iconUrl = iconUrlAdapter.fromJson(reader)
                2 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw JsonMissingPropertyHelper.unexpectedNull("name", "n", reader)
                    }
                }
                3 -> {
                    autoConnect = booleanAdapter.fromJson(reader)
                    if (autoConnect == null) {
                        throw JsonMissingPropertyHelper.unexpectedNull("autoConnect", "aC", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The Elvis operators check required fields in argument order. If several are missing, the
        // error names appId first, then name, then autoConnect.
        return GameWallConnectedAppData(
            appId = appId ?: throw JsonMissingPropertyHelper.missingProperty("appId", "aId", reader),
            iconUrl = iconUrl,
            name = name ?: throw JsonMissingPropertyHelper.missingProperty("name", "n", reader),
            autoConnect = autoConnect ?: throw JsonMissingPropertyHelper.missingProperty("autoConnect", "aC", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: GameWallConnectedAppData?) {
        if (value_ == null) {
            // Thrown before beginObject, so a null value produces no output.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("aId")
        stringAdapter.toJson(writer, value_.appId)
        writer.name("icU")
        iconUrlAdapter.toJson(writer, value_.iconUrl)
        writer.name("n")
        stringAdapter.toJson(writer, value_.name)
        writer.name("aC")
        // autoConnect is non-null, so it is written with the primitive Boolean adapter through the
        // MiscAdUtils helper.
        MiscAdUtils.writeBooleanJson(value_.autoConnect, booleanAdapter, writer)
    }

    override fun toString(): String = "GeneratedJsonAdapter(GameWallConnectedAppData)"
}
