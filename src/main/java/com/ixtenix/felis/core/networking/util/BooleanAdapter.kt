/*
 * Moshi adapter methods that widen the JSON tokens accepted for a Boolean, while writing only
 * standard booleans.
 */
package com.ixtenix.felis.core.networking.util

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

/**
 * Reads booleans that the server may send as true/false, as a number (non-zero is true) or as a
 * string ("true"/"1"); writes plain JSON booleans.
 */
class BooleanAdapter {

    @FromJson
    fun fromJson(reader: JsonReader): Boolean? {
        // peek only looks at the token without consuming it, so exactly one branch reads the
        // value. Objects and arrays reach nextBoolean, which throws.
        return when (reader.peek()) {
            JsonReader.Token.NULL -> reader.nextNull<Boolean>()
            // 0 and 0.0 give false; 2 and -1.5 give true.
            JsonReader.Token.NUMBER -> reader.nextDouble() != 0.0
            // Any other string, such as "yes" or "0", gives false rather than failing.
            JsonReader.Token.STRING -> reader.nextString().let { it.equals("true", ignoreCase = true) || it == "1" }
            else -> reader.nextBoolean()
        }
    }

    @ToJson
    fun toJson(writer: JsonWriter, value: Boolean?) {
        // A null value is handed to the writer as a JSON null.
        writer.value(value)
    }
}
