/*
 * Converts Session objects to and from JSON objects with Moshi, using a String adapter for source
 * and url, a Set<String> adapter for uniqueVideos and one Long adapter for the three counters.
 * fromJson walks the object once, storing each known key in a local and clearing that key's bit in
 * an int mask. It then builds the Session through its plain constructor when all five constructor
 * keys were read. Otherwise it uses Kotlin's defaults constructor, found by reflection and cached,
 * which fills every parameter whose bit is still set with its declared default. elapsedTime is not
 * among those parameters and is assigned to the finished object.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

internal class SessionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Session>() {

    /**
     * selectName returns a key's index in this list, or -1 for unknown keys, so the order here
     * must match the when branches in fromJson and the bit each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "source",
        "url",
        "uniqueVideos",
        "completedVideos",
        "totalPlayTime",
        "elapsedTime"
    )

    /**
     * Shared by source and url; the last argument only names the field in Moshi's error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "source"
    )

    private val setOfStringAdapter: JsonAdapter<Set<String>> = moshi.adapter(
        Types.newParameterizedType(Set::class.java, String::class.java),
        emptySet(),
        "uniqueVideos"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!,
        emptySet(),
        "completedVideos"
    )

    @Volatile
    private var constructorRef: Constructor<Session>? = null

    override fun fromJson(reader: JsonReader): Session {
        // These placeholders reach the constructor even when their key is absent, but a set mask
        // bit makes it use the defaults instead.
        var source: String? = null
        var url: String? = null
        var uniqueVideos: Set<String>? = null
        var completedVideos: Long = 0L

        var totalPlayTime: Long = 0L
        var elapsedTime: Long? = null

        // Each constructor parameter read from JSON clears its bit; set bits fall back to the defaults
        var mask = 0xFFFFFFFF.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // Unknown keys are skipped with their value, so extra fields do not fail
                    // parsing.
                    reader.skipValue()
                }

                0 -> {
                    source = stringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFE.toInt()
                }

                1 -> {
                    url = stringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }

                2 -> {
                    // An explicit JSON null for a non-null property throws instead of falling back
                    // to the default.
                    uniqueVideos = setOfStringAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "uniqueVideos",
                        "uniqueVideos",
                        reader
                    )
                    mask = mask and 0xFFFFFFFB.toInt()
                }

                3 -> {
                    completedVideos = longAdapter.fromJson(reader)
                        ?: throw JsonMissingPropertyHelper.unexpectedNull(
                            "completedVideos",
                            "completedVideos",
                            reader
                        )
                    mask = mask and 0xFFFFFFF7.toInt()
                }

                4 -> {
                    totalPlayTime = longAdapter.fromJson(reader)
                        ?: throw JsonMissingPropertyHelper.unexpectedNull(
                            "totalPlayTime",
                            "totalPlayTime",
                            reader
                        )
                    mask = mask and 0xFFFFFFEF.toInt()
                }
                // elapsedTime has no mask bit; an absent key leaves it null and the constructed
                // value is kept below.
                5 -> elapsedTime = longAdapter.fromJson(reader)
                        ?: throw JsonMissingPropertyHelper.unexpectedNull(
                            "elapsedTime",
                            "elapsedTime",
                            reader
                        )

            }
        }
        reader.endObject()
        val localConstructor: Constructor<Session>
        val result: Session
        // Bits 0–4 cleared means all five keys were present, so the plain constructor runs. With
        // only source and url present the mask is 0xFFFFFFFC, taking the reflective path where
        // bits 2–4 give uniqueVideos, completedVideos and totalPlayTime their defaults.
        if (mask == 0xffffffe0.toInt()) {
            result = Session(
                source = source,
                url = url,
                uniqueVideos = uniqueVideos as MutableSet<String>,
                completedVideos = completedVideos,
                totalPlayTime = totalPlayTime)
        } else {
            val cachedConstructor = this.constructorRef
            localConstructor = if (cachedConstructor == null) {
                // Session's five constructor types followed by the int mask and Moshi's marker
                // class, matching Kotlin's synthetic defaults constructor.
                val constructor = Session::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Set::class.java,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = constructor
                constructor
            } else {
                cachedConstructor
            }
            result = localConstructor.newInstance(source, url, uniqueVideos, completedVideos,  totalPlayTime, mask, null)
        }
        // elapsedTime is not a constructor parameter, so it is applied after construction
        result.elapsedTime = elapsedTime ?: result.elapsedTime
        return result
    }

    /**
     * Writes all six keys in the order of options, including elapsedTime, so fromJson can read the
     * output back.
     */
    override fun toJson(writer: JsonWriter, value_: Session?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("source")
        this.stringAdapter.toJson(writer, value_.source)
        writer.name("url")
        this.stringAdapter.toJson(writer, value_.url)
        writer.name("uniqueVideos")
        this.setOfStringAdapter.toJson(writer, value_.uniqueVideos)
        writer.name("completedVideos")
        this.longAdapter.toJson(writer, value_.completedVideos)
        writer.name("totalPlayTime")
        this.longAdapter.toJson(writer, value_.totalPlayTime)
        writer.name("elapsedTime")
        this.longAdapter.toJson(writer, value_.elapsedTime)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("Session").append(')')
    }

}
