/*
 * Converts ObstructionMessage to and from a JSON object with the integer keys x, y, width and
 * height and the boolean key transparent. fromJson collects each key into a nullable local and
 * skips unknown keys. After endObject it builds the message, and it throws if any of the five keys
 * is absent. A key that is present with a null value throws as soon as it is read. toJson writes
 * all five keys in a fixed order.
 */
package com.ixtenix.engine.obstructions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class ObstructionMessageJsonAdapter(moshi: Moshi) : JsonAdapter<ObstructionMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("x", "y", "width", "height",
      "transparent")

  /**
   * This one Int adapter reads and writes all four integer keys.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "x")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "transparent")

  override fun fromJson(reader: JsonReader): ObstructionMessage {
    var xPosition: Int? = null
    var yPosition: Int? = null
    var width: Int? = null
    var height: Int? = null
    var transparent: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites its local, so an object with "x":3 and later "x":5 yields
      // xPosition 5.
      when (reader.selectName(options)) {
        0 -> xPosition = intAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("x", "x", reader)
        1 -> yPosition = intAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("y", "y", reader)
        2 -> width = intAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("width", "width", reader)
        3 -> height = intAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("height", "height", reader)
        4 -> transparent = booleanAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("transparent", "transparent",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Missing keys are checked only after the object is closed, because keys may arrive in any
    // order; an object listing "y" before "x" still fills both fields.
    reader.endObject()
    return ObstructionMessage(
        xPosition = xPosition ?: throw JsonMissingPropertyHelper.missingProperty("x", "x", reader),
        yPosition = yPosition ?: throw JsonMissingPropertyHelper.missingProperty("y", "y", reader),
        width = width ?: throw JsonMissingPropertyHelper.missingProperty("width", "width", reader),
        height = height ?: throw JsonMissingPropertyHelper.missingProperty("height", "height", reader),
        transparent = transparent ?: throw JsonMissingPropertyHelper.missingProperty("transparent", "transparent",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ObstructionMessage?) {
    // A null value is refused rather than written as JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written in the order x, y, width, height, transparent, whatever order they
    // were read in.
    writer.beginObject()
    writer.name("x")
    intAdapter.toJson(writer, value.xPosition)
    writer.name("y")
    intAdapter.toJson(writer, value.yPosition)
    writer.name("width")
    intAdapter.toJson(writer, value.width)
    writer.name("height")
    intAdapter.toJson(writer, value.height)
    writer.name("transparent")
    booleanAdapter.toJson(writer, value.transparent)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ObstructionMessage)"
}
