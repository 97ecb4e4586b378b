/*
 * Converts SpecificSharedPreference to and from a JSON object with Moshi. Reading accepts the
 * three string fields in any order, skips unknown names, and throws Moshi's errors on explicit
 * nulls or absent fields. Writing always emits key, group and valueClass in that order and refuses
 * a null record.
 */
package com.a11.compliance.core.data.internal.sharedpreferences

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SpecificSharedPreferenceJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SpecificSharedPreference>() {
  /**
   * Option indexes 0, 1 and 2 feed the key, group and valueClass branches in fromJson, so
   * reordering these names would send values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("key", "group", "valueClass")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "key")

  public override fun fromJson(reader: JsonReader): SpecificSharedPreference {
    var key: String? = null
    var group: String? = null
    var valueClass: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here at once, while a field that is absent is only caught
        // after the object ends.
        0 -> key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key",
            reader)
        1 -> group = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("group", "group",
            reader)
        2 -> valueClass = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("valueClass",
            "valueClass", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each field missing from the input throws a missing-property error naming that field.
    return SpecificSharedPreference(
        key = key ?: throw Util.missingProperty("key", "key", reader),
        group = group ?: throw Util.missingProperty("group", "group", reader),
        valueClass = valueClass ?: throw Util.missingProperty("valueClass", "valueClass", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: SpecificSharedPreference?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("key")
    stringAdapter.toJson(writer, value.key)
    writer.name("group")
    stringAdapter.toJson(writer, value.group)
    writer.name("valueClass")
    stringAdapter.toJson(writer, value.valueClass)
    writer.endObject()
  }

  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("SpecificSharedPreference").append(')') }
}
