/*
 * Converts the prebid cache object, with its three keys bids, key and url, between JSON and the
 * Cache class with Moshi. fromJson clears one bit of mask0 for each key it finds, skipping unknown
 * keys. When all three keys were present it calls the constructor directly; otherwise it passes
 * mask0 to a cached default-filling constructor so that absent properties get their defaults.
 * toJson writes the three keys back in the same order.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache.Bids
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as b_2
import java.lang.reflect.Constructor

class RtbResponseBody_SeatBid_Bid_Ext_Prebid_CacheJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache>() {
    /**
     * The index of each name is the branch selected below and the bit cleared: bids 1, key 2, url
     * 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bids", "key", "url")

    private val bidsAdapter: JsonAdapter<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache.Bids> =
        moshi.adapter(RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache.Bids::class.java, emptySet(),
        "bids")

    /**
     * One adapter serves both key and url.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "key")

    @Volatile
    private var cachedConstructor: Constructor<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache>? = null

    override fun toString(): String = buildString(63) {
        append("GeneratedJsonAdapter(").append("RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache")
        append(')')
    }

    override fun fromJson(reader: JsonReader): RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache {
        var bids: RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache.Bids? = null
        var key: String? = null
        var url: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // All three properties accept JSON null. A key sent as null still clears its
                    // bit, so null is stored instead of the default.
                    bids = bidsAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    key = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    url = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 means bits 1, 2 and 4 were all cleared. With only bids and key present, mask0 is -4,
        // so bit 4 stays set and url takes its default.
        return if (mask0 == -8) {
            Cache(bids, key, url)
        } else {
            // Some properties were absent: the synthetic constructor fills in their defaults
            var localConstructor: Constructor<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache>? =
            cachedConstructor
            // The lookup runs once and is stored in the volatile field for later calls and other
            // threads.
            if (localConstructor == null) {
                val DEFAULT_CONSTRUCTOR_MARKER: Class<*>? = b_2.DEFAULT_CONSTRUCTOR_MARKER
                localConstructor = Cache::class.java.getDeclaredConstructor(Bids::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                DEFAULT_CONSTRUCTOR_MARKER).apply {
                    this@RtbResponseBody_SeatBid_Bid_Ext_Prebid_CacheJsonAdapter.cachedConstructor =
                            this
                }
            }
            localConstructor.newInstance(bids, key, url, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache?) {
        // A null Cache is rejected; callers that need null should use nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bids")
        bidsAdapter.toJson(writer, value.bids)
        writer.name("key")
        stringAdapter.toJson(writer, value.key)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
