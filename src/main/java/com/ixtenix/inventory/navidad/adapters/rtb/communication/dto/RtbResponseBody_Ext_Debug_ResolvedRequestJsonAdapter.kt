/*
 * Converts RtbResponseBody.Ext.Debug.ResolvedRequest to and from a JSON object with Moshi. The
 * adapters for nested values are built once from the Moshi instance, and properties of the same
 * type share one. fromJson matches each key against a fixed option table and records which
 * properties appeared in a bit mask. If every property appeared it calls the primary constructor;
 * otherwise it calls a defaults constructor found by reflection and cached on the adapter. toJson
 * writes all ten properties in a fixed order.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper
import java.lang.reflect.Constructor

class RtbResponseBody_Ext_Debug_ResolvedRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RtbResponseBody.Ext.Debug.ResolvedRequest>() {

    /**
     * The index of each name here is what selectName returns, so the order must match the when
     * branches below; "tmax" maps to the property tMax.
     */
    val options: JsonReader.Options = JsonReader.Options.of("app", "at", "device", "id", "imp", "regs", "source",
            "test", "tmax", "user")

    /**
     * Serves both app and device, which share the nullable Map<String, Any?> type.
     */
    val appAdapter: JsonAdapter<Map<String, Any?>?> =
            moshi.adapter<Map<String, Any?>?>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "app")

    /**
     * This primitive int adapter is shared by at, test and tMax; it cannot yield null, so a JSON
     * null for any of them is rejected.
     */
    val atAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
            emptySet(), "at")

    val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    val impAdapter: JsonAdapter<List<Impression>?> =
            moshi.adapter<List<Impression>?>(Types.newParameterizedType(List::class.java,
        Impression::class.java), emptySet(), "imp")

    /**
     * It has the same map type as appAdapter but is held separately, and it serves both regs and
     * source.
     */
    val regsAdapter: JsonAdapter<Map<String, Any?>?> =
            moshi.adapter<Map<String, Any?>?>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "regs")

    val userAdapter: JsonAdapter<User?> = moshi.adapter(User::class.java, emptySet(),
            "user")

    /**
     * Looked up by reflection the first time it is needed and volatile so other threads see the
     * stored value; two threads may both look it up, and each stores an equivalent constructor.
     */
    @Volatile
    var cachedConstructor: Constructor<RtbResponseBody.Ext.Debug.ResolvedRequest>? = null

    override fun fromJson(reader: JsonReader): RtbResponseBody.Ext.Debug.ResolvedRequest {
        // The 0 is a placeholder: the primitive int slots of the reflected constructor cannot take
        // null, and the value is replaced by the default whenever its mask bit stays set.
        var at: Int? = 0
        var test: Int? = 0
        var tMax: Int? = 0
        var app: Map<String, Any?>? = null
        var device: Map<String, Any?>? = null
        var id: String? = null
        var imp: List<Impression>? = null
        var regs: Map<String, Any?>? = null
        var source: Map<String, Any?>? = null
        var user: User? = null
        // Each cleared bit marks a property read from JSON; the rest take the constructor defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            -1 -> {
                // For a key outside the table, both the name and its whole value are dropped,
                // however deeply nested the value is.
                reader.skipName()
                reader.skipValue()
            }
            0 -> {
                app = appAdapter.fromJson(reader)
                mask0 = mask0 and 0x0000001.inv()
            }
            1 -> {
                // A JSON null here throws JsonDataException naming the property and its JSON key,
                // so a non-null property never holds null.
                at = atAdapter.fromJson(reader)
                            ?: throw JsonMissingPropertyHelper.unexpectedNull("at", "at", reader)
                mask0 = mask0 and 0x0000002.inv()
            }
            2 -> {
                device = appAdapter.fromJson(reader)
                mask0 = mask0 and 0x0000004.inv()
            }
            3 -> {
                id = idAdapter.fromJson(reader)
                            ?: throw JsonMissingPropertyHelper.unexpectedNull("id", "id", reader)
                mask0 = mask0 and 0x0000008.inv()
            }
            4 -> {
                imp = impAdapter.fromJson(reader)
                            ?: throw JsonMissingPropertyHelper.unexpectedNull("imp", "imp", reader)
                mask0 = mask0 and 0x0000010.inv()
            }
            5 -> {
                regs = regsAdapter.fromJson(reader)
                mask0 = mask0 and 0x0000020.inv()
            }
            6 -> {
                source = regsAdapter.fromJson(reader)
                mask0 = mask0 and 0x0000040.inv()
            }
            7 -> {
                test = atAdapter.fromJson(reader)
                            ?: throw JsonMissingPropertyHelper.unexpectedNull("test", "test", reader)
                mask0 = mask0 and 0x0000080.inv()
            }
            8 -> {
                tMax = atAdapter.fromJson(reader)
                            ?: throw JsonMissingPropertyHelper.unexpectedNull("tMax", "tmax", reader)
                mask0 = mask0 and 0x0000100.inv()
            }
            9 -> {
                user = userAdapter.fromJson(reader)
                mask0 = mask0 and 0x0000200.inv()
            }
            else -> Unit
            }
        }
        reader.endObject()
        // Clearing all ten bits leaves 0xfffffc00 (low ten bits zero), so every property was read
        // and the casts below cannot fail. For example, a body without "tmax" leaves bit 8 set,
        // giving 0xfffffd00, and takes the else branch.
        if (mask0 == 0xfffffc00.toInt()) {
            return RtbResponseBody.Ext.Debug.ResolvedRequest(
                app = app,
                at = at as Int,
                device = device,
                id = id as String,
                imp = imp as List<Impression>,
                regs = regs,
                source = source,
                test = test as Int,
                tMax = tMax as Int,
                user = user
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = cachedConstructor
            // The parameter types mirror the ten properties in declaration order, followed by the
            // int mask and the marker class that Kotlin's defaults constructor takes.
            val constructor = localConstructor ?:
                    (RtbResponseBody.Ext.Debug.ResolvedRequest::class.java.getDeclaredConstructor(Map::class.java,
            Int::class.javaPrimitiveType!!, Map::class.java, String::class.java, List::class.java,
            Map::class.java, Map::class.java, Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!, User::class.java, Int::class.javaPrimitiveType!!,
            JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER).also {
                cachedConstructor = it
            })
            // The trailing null fills the marker parameter, and Kotlin substitutes the declared
            // default for every argument whose mask bit is still set.
            val instance = constructor.newInstance(
                app,
                at,
                device,
                id,
                imp,
                regs,
                source,
                test,
                tMax,
                user,
                mask0,
                null
            )
            return instance
        }
    }

    override fun toJson(writer: JsonWriter, value_: RtbResponseBody.Ext.Debug.ResolvedRequest?):
            Unit {
        // This method accepts only non-null values, so callers writing nullable values must wrap
        // the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, even a null one; whether a null appears in the output depends
        // on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("app")
        appAdapter.toJson(writer, value_.app)
        writer.name("at")
        atAdapter.toJson(writer, value_.at)
        writer.name("device")
        appAdapter.toJson(writer, value_.device)
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("imp")
        impAdapter.toJson(writer, value_.imp)
        writer.name("regs")
        regsAdapter.toJson(writer, value_.regs)
        writer.name("source")
        regsAdapter.toJson(writer, value_.source)
        writer.name("test")
        atAdapter.toJson(writer, value_.test)
        writer.name("tmax")
        atAdapter.toJson(writer, value_.tMax)
        writer.name("user")
        userAdapter.toJson(writer, value_.user)
        writer.endObject()
    }

    /**
     * The number is only an initial capacity hint for the builder.
     */
    override fun toString(): String = buildString(78) {
        append("GeneratedJsonAdapter(").append("RtbResponseBody.Ext.Debug.ResolvedRequest").append(')')
    }
}
