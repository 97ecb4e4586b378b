/*
 * Each call asks Moshi for an adapter for the given class or type and runs it on the string. Reads
 * pass through readJson, which narrows Moshi's read failures to JsonParser.JsonException; writes
 * let failures propagate as thrown. Because moshi.get() runs inside every method, the Moshi
 * instance is first built when a parser method is first called.
 */
package com.ixtenix.felis.core.networking.util

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import dagger.Lazy
import java.io.IOException
import java.lang.reflect.Type

/**
 * [JsonParser] over the app's Moshi instance, which is built on first use.
 */
class MoshiJsonParser(private val moshi: Lazy<Moshi>) : JsonParser {

    override fun <T> fromJson(clazz: Class<T>, json: String): T? {
        return readJson { moshi.get().adapter(clazz).fromJson(json) }
    }

    override fun <T> fromJson(type: Type, json: String): T? {
        // The explicit <T> is needed because a Type carries no type argument. The cast is
        // unchecked, so a wrong T fails only where the result is used.
        return readJson { moshi.get().adapter<T>(type).fromJson(json) }
    }

    /** Moshi's read failures (malformed text, wrong value kinds) surface as [JsonParser.JsonException]. */
    private inline fun <T> readJson(read: () -> T?): T? =
        try {
            // readJson is inline, so read runs in the caller's frame. Any exception other than the
            // two caught here passes through unchanged.
            read()
        } catch (e: IOException) {
            throw JsonParser.JsonException(e)
        } catch (e: JsonDataException) {
            throw JsonParser.JsonException(e)
        }

    override fun <T> toJson(clazz: Class<T>, input: T?): String {
        // Not wrapped in readJson: a write failure surfaces as Moshi's own exception.
        return moshi.get().adapter(clazz).toJson(input)
    }

    override fun <T> toJson(type: Type, input: T?): String {
        return moshi.get().adapter<T>(type).toJson(input)
    }
}
