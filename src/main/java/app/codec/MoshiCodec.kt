/*
 * Each method asks moshi for an adapter of the given type and delegates to it. String and source
 * reads return null for null input before any parsing, while toJson and fromJsonValue pass null on
 * to the adapter.
 */
package app.codec

import app.json.JsonCodec
import com.squareup.moshi.Moshi
import java.lang.reflect.Type
import okio.BufferedSource

/**
 * The [JsonCodec] that ServiceFactory.MOSHI builds: every call goes through an adapter of [moshi].
 */
class MoshiCodec(private val moshi: Moshi) : JsonCodec {

    override fun <T> toJson(type: Type, value: T): String = moshi.adapter<T>(type).toJson(value)

    override fun <T : Any> toJson(tClass: Class<T>, value: T?): String = moshi.adapter(tClass).toJson(value)

    override fun <T : Any> fromJsonString(type: Class<T>, jsonStr: String?): T? =
        jsonStr?.let { moshi.adapter(type).fromJson(it) }

    override fun <T : Any> fromJsonValue(type: Class<T>, obj: Any?): T? = moshi.adapter(type).fromJsonValue(obj)

    override fun <T : Any> fromJsonSource(type: Class<T>, source: BufferedSource?): T? =
        source?.let { moshi.adapter(type).fromJson(it) }

    /**
     * A string is read as JSON text, anything else as an already parsed value; null gives [def].
     */
    override fun <T : Any> fromJsonOrDefault(type: Class<T>, json: Any?, `def`: T): T {
        if (json == null) return def
        // For example, "{}" is parsed as JSON text and a Map is converted as a value. A null
        // result from either gives def, but a parse exception is not caught and reaches the
        // caller.
        return (if (json is String) fromJsonString(type, json) else fromJsonValue(type, json)) ?: def
    }
}
