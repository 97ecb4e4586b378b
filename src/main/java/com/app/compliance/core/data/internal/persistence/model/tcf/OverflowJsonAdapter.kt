/*
 * Reads and writes an Overflow as a JSON object with a single httpGetLimit key, using Moshi.
 * fromJson records in a bit mask whether that key appeared. If it did, the plain constructor is
 * called. If not, a reflected default-arguments constructor is looked up once, cached, and given
 * the mask so that Kotlin fills in the default.
 */
package com.app.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class OverflowJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Overflow>() {
    private val options: JsonReader.Options = JsonReader.Options.of("httpGetLimit")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "httpGetLimit")
    
    /**
     * Volatile so that a constructor cached by one thread is seen by the others; two threads
     * racing here only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Overflow>? = null

    override fun fromJson(reader: JsonReader): Overflow {
        var httpGetLimit: Int? = null
        // All bits set means every defaultable parameter is still unset; bit 0 belongs to
        // httpGetLimit.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    httpGetLimit = nullableIntAdapter.fromJson(reader)
                    // Cleared even when the JSON value is null, so an explicit null counts as
                    // supplied and the mask goes from -1 to -2.
                    mask = mask and 1.inv()
                }
            }
        }
        reader.endObject()
        // -2 is -1 with only bit 0 cleared, meaning the key was seen.
        if (mask == -2) {
            // All arguments have been written to already
            return Overflow(httpGetLimit)
        }
        
        @Suppress("UNCHECKED_CAST")
        val constructor = constructorRef ?: Overflow::class.java
            .getDeclaredConstructor(
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER
            )
            .also { constructorRef = it }
        // A mask of -1 here tells the constructor to use the default for httpGetLimit; the
        // trailing null fills the marker parameter.
        return constructor.newInstance(httpGetLimit, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: Overflow?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("httpGetLimit")
        nullableIntAdapter.toJson(writer, value.httpGetLimit)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Overflow)"
}
