/*
 * Converts Screen to and from JSON, carrying the elapsedTime inherited from Tracker alongside
 * current and previous. current and previous may be null or missing. An explicit null elapsedTime
 * throws, a missing one keeps the value Screen starts with, and unknown names are skipped.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class ScreenJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Screen>() {
  /**
   * The index order here must match the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("current", "previous", "elapsedTime")

  private val screenAdapter: JsonAdapter<VideoGalleryTracker.Screen?> =
      moshi.adapter(VideoGalleryTracker.Screen::class.java, emptySet(), "current")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "elapsedTime")

  override fun fromJson(reader: JsonReader): Screen {
    var current: VideoGalleryTracker.Screen? = null
    var previous: VideoGalleryTracker.Screen? = null
    var elapsedTime: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> current = screenAdapter.fromJson(reader)
        1 -> previous = screenAdapter.fromJson(reader)
        2 -> elapsedTime = longAdapter.fromJson(reader) ?: throw
            JsonMissingPropertyHelper.unexpectedNull("elapsedTime", "elapsedTime", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Screen(
        current = current,
        previous = previous
        ).apply {
          // Set after construction because Screen's constructor has no elapsedTime parameter.
          this.elapsedTime = elapsedTime ?: this.elapsedTime
    }
  }

  override fun toJson(writer: JsonWriter, value: Screen?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("current")
    screenAdapter.toJson(writer, value.current)
    writer.name("previous")
    screenAdapter.toJson(writer, value.previous)
    writer.name("elapsedTime")
    longAdapter.toJson(writer, value.elapsedTime)

    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(Screen)"
}
