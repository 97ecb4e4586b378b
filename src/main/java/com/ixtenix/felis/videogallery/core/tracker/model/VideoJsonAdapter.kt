/*
 * Converts Video objects to and from a seven-key JSON object using Moshi. Reading matches each key
 * against a fixed option list and hands the value to a per-type adapter. It also clears one bit in
 * a mask for every key it finds. At the end, the mask decides between calling the Video
 * constructor directly and calling its defaults-aware constructor through reflection. Writing
 * always emits all seven keys in the same order.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class VideoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Video>() {

    /**
     * Key order here fixes the indices 0 to 6 that selectName returns and that the when branches
     * in fromJson expect, so the two must change together.
     */
    private val options = JsonReader.Options.of(
        "id", "duration", "secondsWatched", "maxPointsSeen", "playEventSent", "finishEventSent",
        "completeEventSent"
    )

    private val idAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")

    private val longAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType, emptySet(), "duration")

    private val setOfIntAdapter = moshi.adapter<Set<Int>>(
        Types.newParameterizedType(
            MutableSet::class.java,
            Int::class.javaObjectType
        ), emptySet(), "maxPointsSeen"
    )

    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "playEventSent")

    @Volatile
    private var constructorRef: Constructor<Video>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Video)"

    override fun fromJson(reader: JsonReader): Video {
        var id: String? = null
        var duration: Long = 0L
        var secondsWatched: Long = 0L
        var maxPointsSeen: Set<Int>? = null
        var playEventSent: Boolean = false
        var finishEventSent: Boolean = false
        var completeEventSent: Boolean = false
        // Starts with every bit set; each key found clears its bit, and bits still set later tell
        // the defaults constructor which Video parameters to take from their declared defaults.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Unlike the other keys, no null check is made here, so an explicit JSON null
                    // id is accepted.
                    id = idAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    duration = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("duration", "duration", reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    secondsWatched = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("secondsWatched", "secondsWatched", reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    maxPointsSeen = setOfIntAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("maxPointsSeen", "maxPointsSeen", reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    playEventSent = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("playEventSent", "playEventSent", reader)
                    // The bits jump to 256 because the three flags sit at parameter positions 8 to
                    // 10 of the defaults constructor, after four parameters the JSON never
                    // carries.
                    mask = mask and 256.inv()
                }

                5 -> {
                    finishEventSent = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("finishEventSent", "finishEventSent", reader)
                    mask = mask and 512.inv()
                }

                6 -> {
                    completeEventSent = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("completeEventSent", "completeEventSent", reader)
                    mask = mask and 1024.inv()
                }

                -1 -> {
                    // An unmatched key (index -1) is skipped along with its value, so extra fields
                    // do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1808 is the mask with bits 0 to 3 and 8 to 10 cleared, meaning all seven keys were
        // present. For example, JSON holding only id and duration leaves -4, so the reflective
        // branch runs and Video's defaults supply secondsWatched and maxPointsSeen.
        return if (mask == -1808) {
            Video(
                videoId = id,
                duration = duration,
                secondsWatched = secondsWatched,
                maxPointsSeen = maxPointsSeen as MutableSet<Int>,
                playEventSent = playEventSent,
                finishEventSent = finishEventSent,
                completeEventSent = completeEventSent
            )
        } else {
            val localConstructor = this.constructorRef
                ?: Video::class.java.getDeclaredConstructor(
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Set::class.java,
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    VideoGalleryTracker.PlaySource::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // No branch clears bits 4 to 7 or 11, so in this call those parameters are always
            // taken from Video's defaults.
            localConstructor.newInstance(
                id,
                duration,
                secondsWatched,
                maxPointsSeen,
                0L,
                null,
                null,
                null,
                playEventSent,
                finishEventSent,
                completeEventSent,
                false,
                mask,
                null
            )
        }
    }

    /**
     * A null Video throws instead of writing JSON null, and nullSafe() wraps this adapter for
     * nullable values; every key is written even when its value is null.
     */
    override fun toJson(writer: JsonWriter, value: Video?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.videoId)
        writer.name("duration")
        longAdapter.toJson(writer, value.duration)
        writer.name("secondsWatched")
        longAdapter.toJson(writer, value.secondsWatched)
        writer.name("maxPointsSeen")
        setOfIntAdapter.toJson(writer, value.maxPointsSeen)
        writer.name("playEventSent")
        booleanAdapter.toJson(writer, value.playEventSent)
        writer.name("finishEventSent")
        booleanAdapter.toJson(writer, value.finishEventSent)
        writer.name("completeEventSent")
        booleanAdapter.toJson(writer, value.completeEventSent)
        writer.endObject()
    }
}
