/*
 * Converts Tracker to and from a JSON object holding just elapsedTime. fromJson skips unknown
 * keys, rejects an explicit null, and clears bit 0 of a mask when elapsedTime is read; toJson
 * writes the single key and throws on a null Tracker.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

internal class TrackerJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Tracker>() {
    private val options: JsonReader.Options = JsonReader.Options.of("elapsedTime")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!,
        emptySet(),
        "elapsedTime"
    )

    @Volatile
    private var constructorRef: Constructor<Tracker>? = null

    /**
     * An empty object {} yields elapsedTime 0 through the defaults constructor, taken from the
     * declaration rather than this placeholder.
     */
    override fun fromJson(reader: JsonReader): Tracker {
        var elapsedTime: Long = 0L

        // A cleared bit means the parameter was read from JSON; set bits fall back to the defaults
        var mask = 0xFFFFFFFF.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    elapsedTime = longAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "elapsedTime",
                        "elapsedTime",
                        reader
                    )

                    mask = mask and 0xFFFFFFFE.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Mask 0xFFFFFFFE means elapsedTime was read and the plain constructor runs; with no key
        // the mask stays all ones and the reflective defaults constructor supplies Tracker's
        // default.
        if (mask == 0xFFFFFFFE.toInt()) {
            return Tracker(
                elapsedTime = elapsedTime,
            )
        } else {
            val localConstructor: Constructor<Tracker>? = this.constructorRef
            // Looks up the (long, int mask, marker) constructor only when none is cached, storing
            // it via also before invoking it with a null marker.
            return (localConstructor ?: Tracker::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }).newInstance(elapsedTime, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Tracker?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("elapsedTime")
        this.longAdapter.toJson(writer, value_.elapsedTime)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("Tracker").append(')')
    }
}
