/*
 * Converts RtbResponseBody.SeatBid, a list of bids plus a seat string, to and from JSON with
 * Moshi. fromJson reads "bid" and "seat" in any order, skips other keys and records which were
 * present in a two-bit mask. When both appear it calls the constructor directly; otherwise it uses
 * a defaults constructor found by reflection and cached after the first lookup. toJson always
 * writes both keys.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper
import java.lang.reflect.Constructor

class RtbResponseBody_SeatBidJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RtbResponseBody.SeatBid>() {

    val options: JsonReader.Options = JsonReader.Options.of("bid", "seat")

    /**
     * The list elements are decoded by whatever adapter Moshi resolves for
     * RtbResponseBody.SeatBid.Bid.
     */
    val bidAdapter: JsonAdapter<List<RtbResponseBody.SeatBid.Bid>> =
            moshi.adapter<List<RtbResponseBody.SeatBid.Bid>>(Types.newParameterizedType(List::class.java,
            RtbResponseBody.SeatBid.Bid::class.java), emptySet(), "bid")

    val seatAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "seat")

    @Volatile
    var cachedConstructor: Constructor<RtbResponseBody.SeatBid>? = null

    /**
     * Both properties are non-null: a JSON null for either key throws JsonDataException, while a
     * missing key is left to the constructor default.
     */
    override fun fromJson(reader: JsonReader): RtbResponseBody.SeatBid {
        var bid: List<RtbResponseBody.SeatBid.Bid>? = null
        var seat: String? = null
        // Each cleared bit marks a property read from JSON; the rest take the constructor defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            -1 -> {
                reader.skipName()
                reader.skipValue()
            }
            0 -> {
                bid = bidAdapter.fromJson(reader)
                            ?: throw JsonMissingPropertyHelper.unexpectedNull("bid", "bid", reader)
                mask0 = mask0 and 0x0000001.inv()
            }
            1 -> {
                seat = seatAdapter.fromJson(reader)
                            ?: throw JsonMissingPropertyHelper.unexpectedNull("seat", "seat", reader)
                mask0 = mask0 and 0x0000002.inv()
            }
            else -> Unit
            }
        }
        reader.endObject()
        // 0xfffffffc means bits 0 and 1 are both cleared. For example, {"bid":[]} clears only bit
        // 0, leaving 0xfffffffd, so seat gets its default through the reflected constructor.
        if (mask0 == 0xfffffffc.toInt()) {
            return RtbResponseBody.SeatBid(
                bid = bid as List<RtbResponseBody.SeatBid.Bid>,
                seat = seat as String
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = cachedConstructor
            // The lookup lists both property types, then the int mask and the marker class.
            val constructor = localConstructor ?:
                    (RtbResponseBody.SeatBid::class.java.getDeclaredConstructor(List::class.java,
            String::class.java, Int::class.javaPrimitiveType!!,
            JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER).also {
                cachedConstructor = it
            })
            // bid or seat may still be null at this point; their set mask bits tell the
            // constructor to use the defaults instead, and the final null fills the marker.
            val instance = constructor.newInstance(
                bid,
                seat,
                mask0,
                null
            )
            return instance
        }
    }

    override fun toJson(writer: JsonWriter, value_: RtbResponseBody.SeatBid?): Unit {
        // This method accepts only non-null values; wrap the adapter with nullSafe() to write
        // nullable ones.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bid")
        bidAdapter.toJson(writer, value_.bid)
        writer.name("seat")
        seatAdapter.toJson(writer, value_.seat)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("RtbResponseBody.SeatBid").append(')')
    }
}
