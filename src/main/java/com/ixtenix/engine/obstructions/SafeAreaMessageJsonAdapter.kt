/*
 * Converts SafeAreaMessage to and from a JSON object with four required integer keys: top, bottom,
 * left and right. One Int adapter reads and writes every value. Unknown keys are skipped, a null
 * value fails when it is read, and an absent key fails once the object is closed.
 */
package com.ixtenix.engine.obstructions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class SafeAreaMessageJsonAdapter(moshi: Moshi) : JsonAdapter<SafeAreaMessage>() {
  /**
   * Indices 0 to 3 of these names match the branches of the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("top", "bottom", "left", "right")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "top")

  override fun fromJson(reader: JsonReader): SafeAreaMessage {
    var top: Int? = null
    var bottom: Int? = null
    var left: Int? = null
    var right: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key outside options, so only these four names reach the
      // assigning branches.
      when (reader.selectName(options)) {
        0 -> top = intAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("top", "top", reader)
        1 -> bottom = intAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("bottom", "bottom", reader)
        2 -> left = intAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("left", "left", reader)
        3 -> right = intAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("right", "right", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For an object holding only top and bottom, construction throws on left, the first absent
    // argument, before right is checked.
    return SafeAreaMessage(
        top = top ?: throw JsonMissingPropertyHelper.missingProperty("top", "top", reader),
        bottom = bottom ?: throw JsonMissingPropertyHelper.missingProperty("bottom", "bottom", reader),
        left = left ?: throw JsonMissingPropertyHelper.missingProperty("left", "left", reader),
        right = right ?: throw JsonMissingPropertyHelper.missingProperty("right", "right", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SafeAreaMessage?) {
    // A null value throws instead of producing JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Output keys always follow the order top, bottom, left, right.
    writer.beginObject()
    writer.name("top")
    intAdapter.toJson(writer, value.top)
    writer.name("bottom")
    intAdapter.toJson(writer, value.bottom)
    writer.name("left")
    intAdapter.toJson(writer, value.left)
    writer.name("right")
    intAdapter.toJson(writer, value.right)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(SafeAreaMessage)"
}
