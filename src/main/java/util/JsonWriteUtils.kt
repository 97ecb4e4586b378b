/*
 * Stateless; it only sequences calls on the caller's writer.
 */
package util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter

/**
 * Helpers for generated JSON adapters that write a run of fields.
 */
object JsonWriteUtils {

    /** Writes [value] with [adapter], then the name of the field that follows it. */
    @JvmStatic
    fun <T> writeLongJson(value: T, adapter: JsonAdapter<T>, writer: JsonWriter, nextName: String) {
        adapter.toJson(writer, value)
        // Only the name is written, so the caller must write its value next.
        writer.name(nextName)
    }
}
