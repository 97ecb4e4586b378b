/*
 * Reads and writes a video's four ad counts as a flat JSON object. fromJson gathers each field
 * into a nullable local while walking the object, then builds the data class only when all four
 * came in; toJson writes them back under the same names.
 */
package com.ixtenix.felis.videogallery.core.tracker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi adapter for [VideoGalleryEvents.Finish.FinishData], found by Moshi through the class's
 * JsonClass annotation. All four counts are required when reading.
 */
internal class VideoGalleryEvents_Finish_FinishDataJsonAdapter(
    @Suppress("UNUSED_PARAMETER") moshi: Moshi
) : JsonAdapter<VideoGalleryEvents.Finish.FinishData>() {

    /**
     * Order matters: selectName returns the index of the matching name, and the when in fromJson
     * maps that index to a field.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("preRollCount", "midRollCount", "postRollCount", "milestones")

    override fun toString(): String = "GeneratedJsonAdapter(VideoGalleryEvents.Finish.FinishData)"

    override fun fromJson(reader: JsonReader): VideoGalleryEvents.Finish.FinishData {
        var preRollCount: Int? = null
        var midRollCount: Long? = null
        var postRollCount: Int? = null
        var milestones: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown names give -1 and are skipped with their value; a name seen twice keeps its
            // last value.
            when (reader.selectName(options)) {
                // nextInt throws JsonDataException on a JSON null or a number that is not an int,
                // such as 1.5.
                0 -> preRollCount = reader.nextInt()
                1 -> midRollCount = reader.nextLong()
                2 -> postRollCount = reader.nextInt()
                3 -> milestones = reader.nextInt()
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments run in order, so {"preRollCount":1,"postRollCount":0} reports midRollCount,
        // the first missing one, though milestones is missing too.
        return VideoGalleryEvents.Finish.FinishData(
            preRollCount = preRollCount ?: throw JsonDataException("Required value 'preRollCount' missing at ${reader.path}"),
            midRollCount = midRollCount ?: throw JsonDataException("Required value 'midRollCount' missing at ${reader.path}"),
            postRollCount = postRollCount ?: throw JsonDataException("Required value 'postRollCount' missing at ${reader.path}"),
            milestones = milestones ?: throw JsonDataException("Required value 'milestones' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: VideoGalleryEvents.Finish.FinishData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Int counts are widened to Long for JsonWriter's value(long); the written number is the
        // same.
        writer.name("preRollCount").value(value.preRollCount.toLong())
        writer.name("midRollCount").value(value.midRollCount)
        writer.name("postRollCount").value(value.postRollCount.toLong())
        writer.name("milestones").value(value.milestones.toLong())
        writer.endObject()
    }
}
