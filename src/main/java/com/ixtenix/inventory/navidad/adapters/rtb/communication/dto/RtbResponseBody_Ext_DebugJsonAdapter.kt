/*
 * Reads and writes RtbResponseBody.Ext.Debug JSON, whose two keys httpcalls and resolvedrequest
 * are both optional. fromJson records each key it sees in a two-bit mask. When both keys appeared
 * it calls the primary constructor; otherwise it calls a cached reflective defaults constructor.
 * toJson writes both keys back in options order.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class RtbResponseBody_Ext_DebugJsonAdapter(moshi: Moshi) : JsonAdapter<RtbResponseBody.Ext.Debug>() {
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of("httpcalls", "resolvedrequest")

    /**
     * httpcalls is kept as an untyped map, and its nested content comes from Moshi's generic
     * object handling.
     */
    @JvmField
    val httpCallsAdapter: JsonAdapter<Map<String, Any?>?> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java, String::class.java,
            Any::class.java
        ),
        emptySet(), "httpCalls"
    )

    @JvmField
    val resolvedRequestAdapter: JsonAdapter<RtbResponseBody.Ext.Debug.ResolvedRequest?> =
        moshi.adapter(
            RtbResponseBody.Ext.Debug.ResolvedRequest::class.java,
            emptySet(),
            "resolvedRequest"
        )

    override fun toString(): String = "GeneratedJsonAdapter(RtbResponseBody.Ext.Debug)"

    /**
     * Set on the first call where a key is missing, then reused on later calls.
     */
    @Volatile
    @JvmField
    var constructorRef: Constructor<RtbResponseBody.Ext.Debug>? = null

    override fun fromJson(reader: JsonReader): RtbResponseBody.Ext.Debug {
        reader.beginObject()
        // One bit per property; a bit is cleared once its property has been read.
        var mask = -1
        // Either local can end up null, from an absent key or from an explicit JSON null; only the
        // mask separates the two cases.
        var httpCalls: Map<String, Any?>? = null
        var resolvedRequest: RtbResponseBody.Ext.Debug.ResolvedRequest? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    httpCalls = httpCallsAdapter.fromJson(reader)
                    mask = mask and (0x00000001).inv()
                }
                1 -> {
                    resolvedRequest = resolvedRequestAdapter.fromJson(reader)
                    mask = mask and (0x00000002).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 is 0xFFFFFFFC, with both low bits cleared. If only httpcalls is present the mask is
        // -2 (0xFFFFFFFE), so bit 1 stays set and resolvedRequest takes its declared default.
        return if (mask == -4) {
            RtbResponseBody.Ext.Debug(
                httpCalls = httpCalls,
                resolvedRequest = resolvedRequest
            )
        } else {
            // Missing properties are filled in by the synthetic defaults constructor.
            val localConstructor: Constructor<RtbResponseBody.Ext.Debug> = this.constructorRef
                ?: RtbResponseBody.Ext.Debug::class.java.getDeclaredConstructor(
                    Map::class.java,
                    RtbResponseBody.Ext.Debug.ResolvedRequest::class.java,
                    Int::class.javaPrimitiveType,
                    JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            // The argument order matches the parameter types looked up above: the two properties,
            // the mask, then null for the marker.
            return localConstructor.newInstance(httpCalls, resolvedRequest, mask, null)
        }
    }

    /**
     * A null Debug throws instead of being written as JSON null, so callers that may hold null
     * need nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: RtbResponseBody.Ext.Debug?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("httpcalls")
        httpCallsAdapter.toJson(writer, value.httpCalls)
        writer.name("resolvedrequest")
        resolvedRequestAdapter.toJson(writer, value.resolvedRequest)
        writer.endObject()
    }
}
