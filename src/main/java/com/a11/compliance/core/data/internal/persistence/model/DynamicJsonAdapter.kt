/*
 * Reads any JSON value into maps, lists, strings, booleans, nulls and the narrowest fitting number
 * type, recursing into nested objects and arrays. Writing goes unchanged to the adapter Moshi
 * would have used next. The factory installs it only for untyped Any with no annotations.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Reads untyped JSON values (Any: collector payloads, local storage) keeping whole numbers as Int
 * (or Long when they do not fit) instead of Double, so readers can cast payload numbers such as
 * the vendor list versions to Int. Writing is left to Moshi's standard Object adapter.
 */
internal class DynamicJsonAdapter(
    private val delegate: JsonAdapter<Any>,
) : JsonAdapter<Any>() {

    override fun fromJson(reader: JsonReader): Any? = when (reader.peek()) {
        JsonReader.Token.BEGIN_OBJECT -> {
            // LinkedHashMap keeps the keys in document order; a repeated key keeps its last value.
            val map = LinkedHashMap<String, Any?>()
            reader.beginObject()
            while (reader.hasNext()) {
                map[reader.nextName()] = fromJson(reader)
            }
            reader.endObject()
            map
        }
        JsonReader.Token.BEGIN_ARRAY -> {
            val list = ArrayList<Any?>()
            reader.beginArray()
            while (reader.hasNext()) {
                list.add(fromJson(reader))
            }
            reader.endArray()
            list
        }
        JsonReader.Token.NUMBER -> {
            val number = reader.nextString()
            // Example: "42" gives Int 42, "3000000000" gives a Long, and "1.5" or "1e3" gives a
            // Double (1000.0 for the latter).
            number.toIntOrNull() ?: number.toLongOrNull() ?: number.toDouble()
        }
        JsonReader.Token.STRING -> reader.nextString()
        JsonReader.Token.BOOLEAN -> reader.nextBoolean()
        JsonReader.Token.NULL -> reader.nextNull<Any>()
        else -> throw IllegalStateException("Unexpected ${reader.peek()} at ${reader.path}")
    }

    override fun toJson(writer: JsonWriter, value: Any?) {
        delegate.toJson(writer, value)
    }

    companion object {
        @JvmField
        val JSON_ADAPTER_FACTORY: JsonAdapter.Factory = object : JsonAdapter.Factory {
            override fun create(type: java.lang.reflect.Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
                if (type != Any::class.java || annotations.isNotEmpty()) return null
                // nextAdapter skips this factory; asking moshi.adapter for Any here would come
                // back to this factory without end.
                return DynamicJsonAdapter(moshi.nextAdapter(this, Any::class.java, annotations))
            }
        }
    }
}
