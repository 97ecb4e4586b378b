/*
 * Converts Ads to and from JSON, including the elapsedTime it inherits from Tracker, which the
 * constructor does not take. fromJson reads each known name into a nullable local, throws on an
 * explicit null for any numeric or boolean field, and skips unknown names. Fields that are absent
 * fall back to the Ads defaults. toJson writes all five fields in a fixed order and throws on a
 * null Ads.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class AdsJsonAdapter(moshi: Moshi) : JsonAdapter<Ads>() {
    /**
     * Each name's position here is the index selectName returns, so this order must match the
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "midRolls", "preRoll", "postRoll",
        "elapsedTime")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "type")

    /**
     * Also reads and writes elapsedTime.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "midRolls")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "preRoll")

    override fun fromJson(reader: JsonReader): Ads {
        var type: String? = null
        var midRolls: Long? = null
        var preRoll: Boolean? = null
        var postRoll: Boolean? = null
        var elapsedTime: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // type is the one field that accepts an explicit null.
                0 -> type = stringAdapter.fromJson(reader)
                1 -> midRolls = longAdapter.fromJson(reader) ?: throw
                        JsonMissingPropertyHelper.unexpectedNull("midRolls", "midRolls", reader)
                2 -> preRoll = booleanAdapter.fromJson(reader) ?: throw
                        JsonMissingPropertyHelper.unexpectedNull("preRoll", "preRoll", reader)
                3 -> postRoll = booleanAdapter.fromJson(reader) ?: throw
                        JsonMissingPropertyHelper.unexpectedNull("postRoll", "postRoll", reader)
                4 -> elapsedTime = longAdapter.fromJson(reader) ?: throw
                        JsonMissingPropertyHelper.unexpectedNull("elapsedTime", "elapsedTime", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent fields take the constructor defaults; e.g. {"midRolls":2} gives type null, 2
        // mid-rolls and no pre- or post-roll.
        return Ads(
            type = type,
            midRolls = midRolls ?: 0,
            preRoll = preRoll ?: false,
            postRoll = postRoll ?: false
        ).apply {
            // Set after construction; if it is missing, the value Ads starts with is kept.
            this.elapsedTime = elapsedTime ?: this.elapsedTime
        }
    }

    override fun toJson(writer: JsonWriter, value: Ads?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("midRolls")
        longAdapter.toJson(writer, value.midRolls)
        writer.name("preRoll")
        booleanAdapter.toJson(writer, value.preRoll)
        writer.name("postRoll")
        booleanAdapter.toJson(writer, value.postRoll)
        writer.name("elapsedTime")
        longAdapter.toJson(writer, value.elapsedTime)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Ads)"

}
