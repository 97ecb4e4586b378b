/*
 * Reads and writes RtbResponseBody JSON with Moshi, using the keys cur, ext, id, bidid and
 * seatbid. fromJson rejects explicit nulls for cur, id and seatbid and records every key it sees
 * in a five-bit mask. That mask chooses between the primary constructor and a cached reflective
 * defaults constructor. toJson emits the five keys in the same order as options.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class RtbResponseBodyJsonAdapter(moshi: Moshi) : JsonAdapter<RtbResponseBody>() {
    /**
     * A name's position here is both the selectName result and the bit index in fromJson: cur is
     * 0, ext 1, id 2, bidid 3 and seatbid 4.
     */
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of("cur", "ext", "id", "bidid", "seatbid")

    /**
     * Shared by cur and id; their null checks happen in fromJson, not in the adapter.
     */
    @JvmField
    val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "cur"
    )

    @JvmField
    val mapAdapter: JsonAdapter<Map<String, Any?>?> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java, Any::class.java
        ),
        emptySet(),
        "ext"
    )

    /**
     * A separate String adapter for the optional bidid; unlike cur and id, a null value is kept.
     */
    @JvmField
    val bidIdAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "bidId"
    )

    @JvmField
    val seatBidAdapter: JsonAdapter<List<RtbResponseBody.SeatBid>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            RtbResponseBody.SeatBid::class.java
        ),
        emptySet(), "seatBid"
    )

    override fun toString(): String = "GeneratedJsonAdapter(RtbResponseBody)"

    @Volatile
    @JvmField
    var constructorRef: Constructor<RtbResponseBody>? = null

    override fun fromJson(reader: JsonReader): RtbResponseBody {
        reader.beginObject()
        // One bit per property; a bit is cleared once its property has been read.
        var mask = -1
        var cur: String? = null
        var ext: Map<String, Any?>? = null
        var id1: String? = null
        var bidId: String? = null
        var seatBid: List<RtbResponseBody.SeatBid>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for a required key fails at once with a Moshi data error
                    // that names both the property and the JSON key, before any constructor is
                    // reached.
                    cur = stringAdapter.fromJson(reader)
                        ?: throw JsonMissingPropertyHelper.unexpectedNull(
                            "cur", "cur",
                            reader
                        )
                    mask = mask and (0x00000001).inv()
                }
                1 -> {
                    ext = mapAdapter.fromJson(reader)
                    mask = mask and (0x00000002).inv()
                }
                2 -> {
                    id1 = stringAdapter.fromJson(reader)
                        ?: throw JsonMissingPropertyHelper.unexpectedNull(
                            "id", "id",
                            reader
                        )
                    mask = mask and (0x00000004).inv()
                }
                3 -> {
                    bidId = bidIdAdapter.fromJson(reader)
                    mask = mask and (0x00000008).inv()
                }
                4 -> {
                    seatBid = seatBidAdapter.fromJson(reader)
                        ?: throw JsonMissingPropertyHelper.unexpectedNull(
                            "seatBid", "seatbid",
                            reader
                        )
                    // 0x10 is bit 4, the same value the other files write as 0x00000010.
                    mask = mask and (0x10).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }
        reader.endObject()
        // -32 is 0xFFFFFFE0, meaning all five low bits are cleared. The !! calls cannot throw
        // here, because each required key was read and its branch already threw on null. A body
        // without ext and bidid ends with mask 0xFFFFFFEA (-22) and goes to the reflective branch.
        return if (mask == -32) {
            RtbResponseBody(
                cur = cur!!,
                ext = ext,
                id = id1!!,
                bidId = bidId,
                seatBid = seatBid!!
            )
        } else {
            // Missing properties are filled in by the synthetic defaults constructor.
            val localConstructor: Constructor<RtbResponseBody> =
                this.constructorRef ?: RtbResponseBody::class.java.getDeclaredConstructor(
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Bits still set in the mask mark absent keys, for which the defaults constructor uses
            // the declared defaults; the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                cur, ext, id1, bidId, seatBid, mask, null
            )
        }
    }

    /**
     * Writes all five keys, even when bidid or ext is null. A null body throws, so callers that
     * may hold null need nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: RtbResponseBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cur")
        stringAdapter.toJson(writer, value.cur)
        writer.name("ext")
        mapAdapter.toJson(writer, value.ext)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("bidid")
        bidIdAdapter.toJson(writer, value.bidId)
        writer.name("seatbid")
        seatBidAdapter.toJson(writer, value.seatBid)
        writer.endObject()
    }
}
