/*
 * Converts InterstitialAdCallback to and from {"success": true or false}. The key is required:
 * reading fails on a JSON null and, after endObject, on a missing key. Unknown keys are skipped.
 * Util is imported as JsonMissingPropertyHelper and supplies both errors.
 */
package com.ixtenix.engine.inventory.felis

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class InterstitialAdCallbackJsonAdapter(moshi: Moshi) : JsonAdapter<InterstitialAdCallback>() {
  /**
   * There is a single name, so selectName returns 0 for success and -1 for anything else.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "success")

  override fun fromJson(reader: JsonReader): InterstitialAdCallback {
    var success: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> success = booleanAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("success", "success", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"success":false,"id":7} gives success false, and {} throws missingProperty.
    return InterstitialAdCallback(
        success = success ?: throw JsonMissingPropertyHelper.missingProperty("success", "success", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: InterstitialAdCallback?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    // success is always written, since it has no null state.
    booleanAdapter.toJson(writer, value.success)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(InterstitialAdCallback)"
}
