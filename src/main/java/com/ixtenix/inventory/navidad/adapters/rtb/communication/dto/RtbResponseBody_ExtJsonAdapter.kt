/*
 * Reads and writes the extension object RtbResponseBody.Ext, with keys debug, errors, prebid,
 * responsetimemillis and tmaxrequest. Nested values go to delegate adapters looked up from Moshi,
 * including one for the Prebid type nested under SeatBid.Bid.Ext. fromJson marks each key it reads
 * in a bit mask. It then builds the object either directly or through a cached reflective defaults
 * constructor. toJson writes the five keys back in options order.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class RtbResponseBody_ExtJsonAdapter(moshi: Moshi) : JsonAdapter<RtbResponseBody.Ext>() {
    /**
     * Indices 0 to 4 here are the bit positions used in fromJson; reordering names without also
     * changing the branches would send values to the wrong properties.
     */
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of(
        "debug",
        "errors", "prebid", "responsetimemillis", "tmaxrequest"
    )

    @JvmField
    val debugAdapter: JsonAdapter<RtbResponseBody.Ext.Debug?> = moshi.adapter(
        RtbResponseBody.Ext.Debug::class.java,
        emptySet(), "debug"
    )

    @JvmField
    val errorsAdapter: JsonAdapter<Map<String, Any?>?> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java, String::class.java,
            Any::class.java
        ),
        emptySet(), "errors"
    )

    @JvmField
    val prebidAdapter: JsonAdapter<RtbResponseBody.SeatBid.Bid.Ext.Prebid?> = moshi.adapter(
        RtbResponseBody.SeatBid.Bid.Ext.Prebid::class.java,
        emptySet(), "prebid"
    )

    /**
     * Each value is read as a boxed Integer, so a single entry may be null; the keys are the
     * member names of the JSON object.
     */
    @JvmField
    val responseTimeMillisAdapter: JsonAdapter<Map<String, Int?>?> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java, String::class.java,
            Int::class.javaObjectType
        ),
        emptySet(), "responseTimeMillis"
    )

    /**
     * A primitive int adapter, so tMaxRequest is never null in the result.
     */
    @JvmField
    val tMaxRequestAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(), "tMaxRequest"
    )

    override fun toString(): String = "GeneratedJsonAdapter(RtbResponseBody.Ext)"

    @Volatile
    @JvmField
    var constructorRef: Constructor<RtbResponseBody.Ext>? = null

    override fun fromJson(reader: JsonReader): RtbResponseBody.Ext {
        reader.beginObject()
        // One bit per property; a bit is cleared once its property has been read.
        var mask = -1
        var debug: RtbResponseBody.Ext.Debug? = null
        var errors: Map<String, Any?>? = null
        var prebid: RtbResponseBody.SeatBid.Bid.Ext.Prebid? = null
        var responseTimeMillis: Map<String, Int?>? = null
        // Starts at 0 rather than null because the reflective constructor takes a primitive int
        // for this parameter, and reflection cannot pass null to a primitive. When the key is
        // absent, bit 4 stays set and the constructor ignores this 0.
        var tMaxRequest: Int? = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    debug = debugAdapter.fromJson(reader)
                    mask = mask and (0x00000001).inv()
                }
                1 -> {
                    errors = errorsAdapter.fromJson(reader)
                    mask = mask and (0x00000002).inv()
                }
                2 -> {
                    prebid = prebidAdapter.fromJson(reader)
                    mask = mask and (0x00000004).inv()
                }
                3 -> {
                    responseTimeMillis = responseTimeMillisAdapter.fromJson(reader)
                    mask = mask and (0x00000008).inv()
                }
                4 -> {
                    // An explicit JSON null becomes a Moshi data error that names both tMaxRequest
                    // and tmaxrequest.
                    tMaxRequest = tMaxRequestAdapter.fromJson(reader)
                        ?: throw JsonMissingPropertyHelper.unexpectedNull(
                            "tMaxRequest", "tmaxrequest", reader
                        )
                    mask = mask and (0x00000010).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -32 means bits 0 to 4 are all cleared. Example: an object with only tmaxrequest clears
        // bit 4 alone, giving 0xFFFFFFEF (-17), so the defaults constructor fills debug, errors,
        // prebid and responseTimeMillis.
        return if (mask == -32) {
            RtbResponseBody.Ext(
                debug = debug,
                errors = errors,
                prebid = prebid,
                responseTimeMillis = responseTimeMillis,
                tMaxRequest = tMaxRequest!!
            )
        } else {
            // Missing properties are filled in by the synthetic defaults constructor.
            val localConstructor: Constructor<RtbResponseBody.Ext> = this.constructorRef
                ?: RtbResponseBody.Ext::class.java.getDeclaredConstructor(
                    RtbResponseBody.Ext.Debug::class.java,
                    Map::class.java,
                    RtbResponseBody.SeatBid.Bid.Ext.Prebid::class.java,
                    Map::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            // Passes the five values, then the mask, then null for the marker; the reflective
            // lookup above runs only until constructorRef has been set once.
            return localConstructor.newInstance(
                debug, errors, prebid, responseTimeMillis, tMaxRequest, mask, null
            )
        }
    }

    /**
     * Emits all five keys; a null debug, errors, prebid or responseTimeMillis is dropped or
     * written as null according to the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: RtbResponseBody.Ext?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("debug")
        debugAdapter.toJson(writer, value.debug)
        writer.name("errors")
        errorsAdapter.toJson(writer, value.errors)
        writer.name("prebid")
        prebidAdapter.toJson(writer, value.prebid)
        writer.name("responsetimemillis")
        responseTimeMillisAdapter.toJson(writer, value.responseTimeMillis)
        writer.name("tmaxrequest")
        tMaxRequestAdapter.toJson(writer, value.tMaxRequest)
        writer.endObject()
    }
}
