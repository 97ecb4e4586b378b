/*
 * Converts RtbResponseBody.SeatBid.Bid to and from JSON with Moshi, mapping short keys such as
 * "h", "w", "exp" and "impid" onto longer property names. Seven adapters are created once and
 * shared by properties of the same type: admAdapter serves six nullable strings and heightAdapter
 * serves three ints. fromJson clears one mask bit for each of the fifteen keys it finds. It builds
 * the object directly when all keys appear and through a cached, reflectively found defaults
 * constructor otherwise. toJson writes all fifteen keys in the option order.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper
import java.lang.reflect.Constructor

class RtbResponseBody_SeatBid_BidJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RtbResponseBody.SeatBid.Bid>() {

    /**
     * Option order must match the when branches and the mask: index n clears bit 1 shl n, so "api"
     * (index 14) clears 0x4000.
     */
    val options: JsonReader.Options = JsonReader.Options.of("adm", "adomain", "crid", "cid", "exp", "ext", "h",
            "id", "impid", "iurl", "nurl", "price", "priceSlot", "w", "api")

    /**
     * This nullable string adapter is reused for adm, crId, cId, iUrl, nUrl and priceSlot, so a
     * JSON null is kept for each of them.
     */
    val admAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "adm")

    /**
     * The adapter is typed as nullable, but the branch that reads it rejects null because aDomain
     * itself is non-null.
     */
    val aDomainAdapter: JsonAdapter<List<String>?> =
            moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java,
        String::class.java), emptySet(), "aDomain")

    /**
     * It uses the boxed Integer type, so exp may be null both in the JSON and in the object,
     * unlike the values read by heightAdapter.
     */
    val expDurationAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "expDuration")

    val extAdapter: JsonAdapter<RtbResponseBody.SeatBid.Bid.Ext?> =
            moshi.adapter(RtbResponseBody.SeatBid.Bid.Ext::class.java, emptySet(), "ext")

    /**
     * This primitive int adapter is shared by height, width and api, so a JSON null for h, w or
     * api is rejected.
     */
    val heightAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
            emptySet(), "height")

    /**
     * Shared by id and impId, both of which must be non-null whenever their keys are present.
     */
    val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * A primitive double adapter, so a JSON null for price is rejected.
     */
    val priceAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType!!,
            emptySet(), "price")

    /**
     * Filled on the first fallback and volatile, so later calls on other threads reuse it instead
     * of repeating the reflective lookup.
     */
    @Volatile
    var cachedConstructor: Constructor<RtbResponseBody.SeatBid.Bid>? = null

    override fun fromJson(reader: JsonReader): RtbResponseBody.SeatBid.Bid {
        var adm: String? = null
        var aDomain: List<String>? = null
        var crId: String? = null
        var cId: String? = null
        var expDuration: Int? = null
        var ext: RtbResponseBody.SeatBid.Bid.Ext? = null
        // Zero placeholders (0.0 for price) keep the primitive constructor slots non-null; while
        // their mask bits stay set, the constructor replaces them with defaults.
        var height: Int? = 0
        var id: String? = null
        var impId: String? = null
        var iUrl: String? = null
        var nUrl: String? = null
        var price: Double? = 0.0
        var priceSlot: String? = null
        var width: Int? = 0
        var api: Int? = 0
        // Each cleared bit marks a property read from JSON; the rest take the constructor defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            -1 -> {
                // An unknown key is skipped together with its value.
                reader.skipName()
                reader.skipValue()
            }
            0 -> {
                // A JSON null is stored and still clears the bit, so an explicit null replaces the
                // constructor default, while a missing key keeps the default.
                adm = admAdapter.fromJson(reader)
                mask0 = mask0 and 0x0000001.inv()
            }
            1 -> {
                aDomain = aDomainAdapter.fromJson(reader)
                            ?: throw JsonMissingPropertyHelper.unexpectedNull("aDomain", "adomain", reader)
                mask0 = mask0 and 0x0000002.inv()
            }
            2 -> {
                crId = admAdapter.fromJson(reader)
                mask0 = mask0 and 0x0000004.inv()
            }
            3 -> {
                cId = admAdapter.fromJson(reader)
                mask0 = mask0 and 0x0000008.inv()
            }
            4 -> {
                expDuration = expDurationAdapter.fromJson(reader)
                mask0 = mask0 and 0x0000010.inv()
            }
            5 -> {
                ext = extAdapter.fromJson(reader)
                mask0 = mask0 and 0x0000020.inv()
            }
            6 -> {
                height = heightAdapter.fromJson(reader)
                            ?: throw JsonMissingPropertyHelper.unexpectedNull("height", "h", reader)
                mask0 = mask0 and 0x0000040.inv()
            }
            7 -> {
                id = idAdapter.fromJson(reader)
                            ?: throw JsonMissingPropertyHelper.unexpectedNull("id", "id", reader)
                mask0 = mask0 and 0x0000080.inv()
            }
            8 -> {
                impId = idAdapter.fromJson(reader)
                            ?: throw JsonMissingPropertyHelper.unexpectedNull("impId", "impid", reader)
                mask0 = mask0 and 0x0000100.inv()
            }
            9 -> {
                iUrl = admAdapter.fromJson(reader)
                mask0 = mask0 and 0x0000200.inv()
            }
            10 -> {
                nUrl = admAdapter.fromJson(reader)
                mask0 = mask0 and 0x0000400.inv()
            }
            11 -> {
                price = priceAdapter.fromJson(reader)
                            ?: throw JsonMissingPropertyHelper.unexpectedNull("price", "price", reader)
                mask0 = mask0 and 0x0000800.inv()
            }
            12 -> {
                priceSlot = admAdapter.fromJson(reader)
                mask0 = mask0 and 0x0001000.inv()
            }
            13 -> {
                width = heightAdapter.fromJson(reader)
                            ?: throw JsonMissingPropertyHelper.unexpectedNull("width", "w", reader)
                mask0 = mask0 and 0x0002000.inv()
            }
            14 -> {
                api = heightAdapter.fromJson(reader)
                            ?: throw JsonMissingPropertyHelper.unexpectedNull("api", "api", reader)
                mask0 = mask0 and 0x0004000.inv()
            }
            else -> Unit
            }
        }
        reader.endObject()
        // 0xffff8000 has its low fifteen bits zero, so every key was seen. For example, a bid
        // without "exp" keeps bit 4 set, giving 0xffff8010, and the reflected constructor supplies
        // the default for expDuration.
        if (mask0 == 0xffff8000.toInt()) {
            return RtbResponseBody.SeatBid.Bid(
                adm = adm,
                aDomain = aDomain as List<String>,
                crId = crId,
                cId = cId,
                expDuration = expDuration,
                ext = ext,
                height = height as Int,
                id = id as String,
                impId = impId as String,
                iUrl = iUrl,
                nUrl = nUrl,
                price = price as Double,
                priceSlot = priceSlot,
                width = width as Int,
                api = api as Int
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = cachedConstructor
            // The types list the fifteen properties in order, with boxed Integer for expDuration
            // and primitives for height, price, width and api, followed by the int mask and the
            // marker class. If they disagree with the class, getDeclaredConstructor throws
            // NoSuchMethodException.
            val constructor = localConstructor ?:
                    (RtbResponseBody.SeatBid.Bid::class.java.getDeclaredConstructor(String::class.java,
            List::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
            RtbResponseBody.SeatBid.Bid.Ext::class.java, Int::class.javaPrimitiveType!!,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Double::class.javaPrimitiveType!!, String::class.java, Int::class.javaPrimitiveType!!,
            Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
            JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER).also {
                cachedConstructor = it
            })
            // The trailing null is the marker argument, and mask0 tells the constructor which of
            // the fifteen values to replace with defaults.
            val instance = constructor.newInstance(
                adm,
                aDomain,
                crId,
                cId,
                expDuration,
                ext,
                height,
                id,
                impId,
                iUrl,
                nUrl,
                price,
                priceSlot,
                width,
                api,
                mask0,
                null
            )
            return instance
        }
    }

    override fun toJson(writer: JsonWriter, value_: RtbResponseBody.SeatBid.Bid?): Unit {
        // This method accepts only non-null values; wrap the adapter with nullSafe() to write
        // nullable ones.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All fifteen keys are written in option order; null properties are emitted or dropped
        // according to the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("adm")
        admAdapter.toJson(writer, value_.adm)
        writer.name("adomain")
        aDomainAdapter.toJson(writer, value_.aDomain)
        writer.name("crid")
        admAdapter.toJson(writer, value_.crId)
        writer.name("cid")
        admAdapter.toJson(writer, value_.cId)
        writer.name("exp")
        expDurationAdapter.toJson(writer, value_.expDuration)
        writer.name("ext")
        extAdapter.toJson(writer, value_.ext)
        writer.name("h")
        heightAdapter.toJson(writer, value_.height)
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("impid")
        idAdapter.toJson(writer, value_.impId)
        writer.name("iurl")
        admAdapter.toJson(writer, value_.iUrl)
        writer.name("nurl")
        admAdapter.toJson(writer, value_.nUrl)
        writer.name("price")
        priceAdapter.toJson(writer, value_.price)
        writer.name("priceSlot")
        admAdapter.toJson(writer, value_.priceSlot)
        writer.name("w")
        heightAdapter.toJson(writer, value_.width)
        writer.name("api")
        heightAdapter.toJson(writer, value_.api)
        writer.endObject()
    }

    /**
     * The number is only an initial capacity hint for the builder.
     */
    override fun toString(): String = buildString(79) {
        append("GeneratedJsonAdapter(").append("RtbResponseBody.SeatBid.Bid").append(')')
    }
}
