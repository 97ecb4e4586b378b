/*
 * Converts DisplayObstructionsInfoChangeMessage to and from a JSON object with the keys
 * orientation, obstructions and safeArea. fromJson reads the object once and matches each key
 * against options. It hands each value to an adapter that the Moshi instance supplies for that
 * field, and the list and safe-area values go to the ObstructionMessage and SafeAreaMessage
 * adapters. All three fields are required and non-null, so the message is built only after the
 * whole object is consumed. toJson writes the three keys in a fixed order.
 */
package com.ixtenix.engine.obstructions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class DisplayObstructionsInfoChangeMessageJsonAdapter(moshi: Moshi) : JsonAdapter<DisplayObstructionsInfoChangeMessage>() {
    /**
     * The position of each name in this list is its branch number in the when of fromJson, so
     * reordering the list means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orientation", "obstructions", "safeArea")

    private val orientationAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "orientation")

    /**
     * The adapter is built from the parameterized type List<ObstructionMessage>, so each list
     * element is decoded as an ObstructionMessage rather than as a raw value.
     */
    private val obstructionsAdapter: JsonAdapter<List<ObstructionMessage>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ObstructionMessage::class.java), emptySet(), "obstructions")

    private val safeAreaAdapter: JsonAdapter<SafeAreaMessage> = moshi.adapter(SafeAreaMessage::class.java, emptySet(), "safeArea")

    override fun fromJson(reader: JsonReader): DisplayObstructionsInfoChangeMessage {
        var orientation: String? = null
        var obstructions: List<ObstructionMessage>? = null
        var safeArea: SafeAreaMessage? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a known key throws at once instead of leaving the
                    // field unset, and a repeated key overwrites the earlier value.
                    orientation = orientationAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("orientation",
                        "orientation", reader)
                }
                1 -> {
                    obstructions = obstructionsAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("obstructions",
                        "obstructions", reader)
                }
                2 -> {
                    safeArea = safeAreaAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("safeArea", "safeArea",
                        reader)
                }
                -1 -> {
                    // An unrecognized key is discarded together with its whole value, nested
                    // objects and arrays included, so extra fields do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key still unset after the object ends throws here. The checks run in argument order,
        // so if both orientation and safeArea are absent, the error names orientation.
        return DisplayObstructionsInfoChangeMessage(
            orientation = orientation ?: throw JsonMissingPropertyHelper.missingProperty("orientation", "orientation", reader),
            obstructions = obstructions ?: throw JsonMissingPropertyHelper.missingProperty("obstructions", "obstructions", reader),
            safeArea = safeArea ?: throw JsonMissingPropertyHelper.missingProperty("safeArea", "safeArea", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DisplayObstructionsInfoChangeMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("orientation")
        orientationAdapter.toJson(writer, value.orientation)
        writer.name("obstructions")
        obstructionsAdapter.toJson(writer, value.obstructions)
        writer.name("safeArea")
        safeAreaAdapter.toJson(writer, value.safeArea)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DisplayObstructionsInfoChangeMessage)"
}
