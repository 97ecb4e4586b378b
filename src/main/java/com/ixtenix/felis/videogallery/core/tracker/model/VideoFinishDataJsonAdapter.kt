/*
 * Converts VideoFinishData to and from a JSON object with three keys. fromJson reads each known
 * key into a local, rejects explicit nulls, and clears one mask bit per key read. It then calls
 * the data class constructor directly when all three were read, or otherwise the reflective Kotlin
 * defaults constructor, cached in constructorRef, which substitutes the declared default for each
 * key still marked in the mask. toJson writes the three keys in the same order and refuses a null
 * value.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

internal class VideoFinishDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VideoFinishData>() {
    /**
     * The index in this list is what selectName returns, so branch 0 is totalVideoPlayTime, 1
     * uniqueVideoSecondsPlayed and 2 exitReason.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "totalVideoPlayTime",
        "uniqueVideoSecondsPlayed",
        "exitReason"
    )

    /**
     * Used for both long properties; the name only labels Moshi errors.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!,
        emptySet(),
        "totalVideoPlayTime"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "exitReason")

    @Volatile
    private var constructorRef: Constructor<VideoFinishData>? = null

    override fun fromJson(reader: JsonReader): VideoFinishData {
        var totalVideoPlayTime: Long = 0L
        var uniqueVideoSecondsPlayed: Long = 0L
        var exitReason: String? = null
        // A cleared bit means the parameter was read from JSON; set bits fall back to the defaults
        var mask = 0xFFFFFFFF.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    totalVideoPlayTime =
                        longAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("totalVideoPlayTime", "totalVideoPlayTime", reader)
                    mask = mask and 0xFFFFFFFE.toInt()
                }

                1 -> {
                    uniqueVideoSecondsPlayed = longAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "uniqueVideoSecondsPlayed",
                        "uniqueVideoSecondsPlayed",
                        reader
                    )
                    mask = mask and 0xFFFFFFFD.toInt()
                }

                2 -> {
                    exitReason =
                        stringAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("exitReason", "exitReason", reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF8 is all ones with bits 0–2 cleared, meaning every key was read. For
        // {"exitReason":"x"} the mask is 0xFFFFFFFB, so bits 0 and 1 stay set and both longs take
        // their defaults through the reflective path.
        return if (mask == 0xFFFFFFF8.toInt()) {
            // The cast cannot fail here, since bit 2 being clear implies exitReason was assigned a
            // non-null value.
            VideoFinishData(totalVideoPlayTime, uniqueVideoSecondsPlayed, exitReason as String)
        } else {
            val localConstructor = constructorRef
            (if (localConstructor == null) {
                // The signature is (long, long, String, int mask, marker) and must follow the data
                // class's parameter list.
                val constructor = VideoFinishData::class.java.getDeclaredConstructor(
                    java.lang.Long.TYPE,
                    java.lang.Long.TYPE,
                    String::class.java,
                    Integer.TYPE,
                    JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = constructor
                constructor
            } else {
                localConstructor
            }).newInstance(
                totalVideoPlayTime,
                uniqueVideoSecondsPlayed,
                exitReason,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: VideoFinishData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("totalVideoPlayTime")
        longAdapter.toJson(writer, value_.totalVideoPlayTime)
        writer.name("uniqueVideoSecondsPlayed")
        longAdapter.toJson(writer, value_.uniqueVideoSecondsPlayed)
        writer.name("exitReason")
        stringAdapter.toJson(writer, value_.exitReason)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(42)
        sb.append("GeneratedJsonAdapter(").append("VideoFinishData").append(')')
        return sb.toString()
    }
}
