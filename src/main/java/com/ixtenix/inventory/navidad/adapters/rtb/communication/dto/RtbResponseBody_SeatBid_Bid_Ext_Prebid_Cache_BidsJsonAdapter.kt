/*
 * Converts the cached-bid reference, with its keys cacheId and url, between JSON and the Bids
 * class with Moshi. fromJson clears bit 1 for cacheId and bit 2 for url as it reads them and skips
 * any other key. It then builds Bids directly when both keys were seen, or through a cached
 * default-filling constructor when either was missing. toJson writes both keys back in that order.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache.Bids
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as b_2
import java.lang.reflect.Constructor

class RtbResponseBody_SeatBid_Bid_Ext_Prebid_Cache_BidsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache.Bids>() {
    /**
     * The order here fixes the branch indices and bits below, so both must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cacheId", "url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "cacheId")

    @Volatile
    private var cachedConstructor:
            Constructor<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache.Bids>? = null

    override fun toString(): String = buildString(68) {
        append("GeneratedJsonAdapter(").append("RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache.Bids")
        append(')')
    }

    override fun fromJson(reader: JsonReader): RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache.Bids {
        var cacheId: String? = null
        var url: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is accepted and stored, and it counts as present, so the
                    // property's default isn't used.
                    cacheId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    url = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 means both bits were cleared. An empty object leaves mask0 at -1, so the constructor
        // applies both defaults.
        return if (mask0 == -4) {
            Bids(cacheId, url)
        } else {
            // Some properties were absent: the synthetic constructor fills in their defaults
            var localConstructor: Constructor<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache.Bids>? =
            cachedConstructor
            if (localConstructor == null) {
                val DEFAULT_CONSTRUCTOR_MARKER: Class<*>? = b_2.DEFAULT_CONSTRUCTOR_MARKER
                // The constructor is found once by reflection and kept in the volatile field for
                // later calls.
                localConstructor = Bids::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, Int::class.javaPrimitiveType, DEFAULT_CONSTRUCTOR_MARKER)
                .apply {
                            this@RtbResponseBody_SeatBid_Bid_Ext_Prebid_Cache_BidsJsonAdapter
                                    .cachedConstructor = this
                        }
            }
            localConstructor.newInstance(cacheId, url, mask0, null)
        }
    }

    override
    fun toJson(writer: JsonWriter, value: RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache.Bids?) {
        // A null Bids is rejected; callers that need null should use nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cacheId")
        stringAdapter.toJson(writer, value.cacheId)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
