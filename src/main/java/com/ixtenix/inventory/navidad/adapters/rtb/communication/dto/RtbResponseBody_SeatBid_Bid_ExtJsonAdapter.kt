/*
 * Converts the bid extension object between JSON and the Ext class with Moshi. fromJson reads the
 * object once, keeping each known key in a local and clearing one bit of mask0 for each key it
 * finds, and skips any other key. When all six keys were seen it calls the plain constructor;
 * otherwise it calls a default-filling constructor, found by reflection and kept in
 * cachedConstructor. toJson writes the six keys back in a fixed order through the same per-type
 * adapters.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody.SeatBid.Bid.Ext
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as b_2
import java.lang.reflect.Constructor

class RtbResponseBody_SeatBid_Bid_ExtJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RtbResponseBody.SeatBid.Bid.Ext>() {
    /**
     * Each name's position is the index selectName returns and the bit fromJson clears (index i
     * clears bit 1 shl i), so reordering or adding names means changing the when branches, the
     * masks and the -64 check to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bidid",
        "bidtype", "dspid", "origbidcpm", "origbidcur", "prebid")

    private val bidIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "bidId")

    /**
     * One adapter serves both bidtype and dspid, since both are Int.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "bidType")

    private val origBidCPMAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "origBidCPM")

    private val origBidCurAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "origBidCur")

    private val prebidAdapter: JsonAdapter<RtbResponseBody.SeatBid.Bid.Ext.Prebid> =
        moshi.adapter(RtbResponseBody.SeatBid.Bid.Ext.Prebid::class.java, emptySet(), "prebid")

    @Volatile
    private var cachedConstructor: Constructor<RtbResponseBody.SeatBid.Bid.Ext>? = null

    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("RtbResponseBody.SeatBid.Bid.Ext").append(')')
    }

    override fun fromJson(reader: JsonReader): RtbResponseBody.SeatBid.Bid.Ext {
        var bidId: String? = null
        // bidType and dspId start at 0 rather than null because the default-filling constructor
        // takes them as primitive int. It needs some value even when the key was absent and the
        // default replaces it.
        var bidType: Int? = 0
        var dspId: Int? = 0
        var origBidCPM: Double? = null
        var origBidCur: String? = null
        var prebid: RtbResponseBody.SeatBid.Bid.Ext.Prebid? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    bidId = bidIdAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    // A JSON null for bidtype, dspid or origbidcur aborts parsing with an
                    // exception, while bidid, origbidcpm and prebid accept null. An explicit null
                    // still clears the key's bit, so the null is kept instead of the default.
                    bidType = intAdapter.fromJson(reader) ?: throw b_2
                        .unexpectedNull("bidType", "bidtype", reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    dspId = intAdapter.fromJson(reader) ?: throw b_2
                        .unexpectedNull("dspId", "dspid", reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    origBidCPM = origBidCPMAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    origBidCur = origBidCurAdapter.fromJson(reader) ?: throw b_2
                        .unexpectedNull("origBidCur", "origbidcur", reader)
                    mask0 = mask0 and (16.inv())
                }
                5 -> {
                    prebid = prebidAdapter.fromJson(reader)
                    mask0 = mask0 and (32.inv())
                }
                -1 -> {
                    // Unknown keys are consumed, name and value, so the reader stays on the next
                    // name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -64 is -1 with the low six bits cleared, meaning every key appeared. If only bidtype is
        // missing, mask0 ends as -62 (bit 2 still set), so the else branch runs and the
        // constructor supplies bidType's default.
        return if (mask0 == -64) {
            Ext(bidId, bidType!!, dspId!!, origBidCPM, origBidCur!!, prebid)
        } else {
            // Some properties were absent: the synthetic constructor fills in their defaults
            var localConstructor: Constructor<RtbResponseBody.SeatBid.Bid.Ext>? =
            cachedConstructor
            // The lookup runs only while the cache is empty, and the volatile field publishes the
            // result to other threads. Concurrent first calls may each look it up and store it,
            // which is harmless because they find the same constructor.
            if (localConstructor == null) {
                val DEFAULT_CONSTRUCTOR_MARKER: Class<*>? = b_2.DEFAULT_CONSTRUCTOR_MARKER
                localConstructor = Ext::class.java.getDeclaredConstructor(String::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Double::class.javaObjectType, String::class.java, Ext.Prebid::class.java,
                Int::class.javaPrimitiveType, DEFAULT_CONSTRUCTOR_MARKER).apply {
                    this@RtbResponseBody_SeatBid_Bid_ExtJsonAdapter.cachedConstructor = this
                }
            }
            // The mask tells the constructor which parameters take their defaults: a set bit means
            // use the default. The trailing null fills the marker parameter.
            localConstructor.newInstance(bidId, bidType, dspId, origBidCPM, origBidCur, prebid,
            mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: RtbResponseBody.SeatBid.Bid.Ext?) {
        // A null Ext can't be written directly, and the message points to nullSafe() for nullable
        // values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bidid")
        bidIdAdapter.toJson(writer, value.bidId)
        writer.name("bidtype")
        intAdapter.toJson(writer, (value.bidType))
        writer.name("dspid")
        intAdapter.toJson(writer, (value.dspId))
        writer.name("origbidcpm")
        origBidCPMAdapter.toJson(writer, value.origBidCPM)
        writer.name("origbidcur")
        origBidCurAdapter.toJson(writer, value.origBidCur)
        writer.name("prebid")
        prebidAdapter.toJson(writer, value.prebid)
        writer.endObject()
    }
}
