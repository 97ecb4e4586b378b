/*
 * Converts the prebid part of a bid extension between JSON and the Prebid class with Moshi.
 * fromJson reads each of seven known keys into a local, clears bit 1 shl i for the key at index i
 * in options, and skips unknown keys. It then builds Prebid either with the plain constructor,
 * when every key appeared, or with a default-filling constructor found by reflection and cached in
 * cachedConstructor. toJson writes all seven keys in the options order, and the nested cache, meta
 * and video objects go through their own adapters.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody.SeatBid.Bid.Ext.Prebid
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody.SeatBid.Bid.Ext.Prebid.Meta
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody.SeatBid.Bid.Ext.Prebid.Video
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as b_2
import java.lang.reflect.Constructor

class RtbResponseBody_SeatBid_Bid_Ext_PrebidJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RtbResponseBody.SeatBid.Bid.Ext.Prebid>() {
    /**
     * Names are matched by index, so their order must stay in step with the when branches and bit
     * values below. The JSON key client_load_trackers fills the notificationUrls property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cache", "impressions",
        "meta", "targeting", "type", "video", "client_load_trackers")

    private val cacheAdapter: JsonAdapter<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache> =
        moshi.adapter(RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache::class.java, emptySet(), "cache")

    /**
     * One List<String> adapter serves both impressions and client_load_trackers.
     */
    private val listAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "impressions")

    private val metaAdapter: JsonAdapter<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Meta> =
        moshi.adapter(RtbResponseBody.SeatBid.Bid.Ext.Prebid.Meta::class.java, emptySet(), "meta")

    /**
     * Targeting values are typed Any, so the resolved adapter decides the Kotlin type of each
     * value.
     */
    private val targetingAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
        emptySet(), "targeting")

    private val bidTypeAdapter: JsonAdapter<BidType> = moshi.adapter(BidType::class.java,
        emptySet(), "type")

    private val videoAdapter: JsonAdapter<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Video> =
        moshi.adapter(RtbResponseBody.SeatBid.Bid.Ext.Prebid.Video::class.java, emptySet(), "video")

    @Volatile
    private var cachedConstructor: Constructor<RtbResponseBody.SeatBid.Bid.Ext.Prebid>? = null

    override fun toString(): String = buildString(56) {
        append("GeneratedJsonAdapter(").append("RtbResponseBody.SeatBid.Bid.Ext.Prebid")
        append(')')
    }

    override fun fromJson(reader: JsonReader): RtbResponseBody.SeatBid.Bid.Ext.Prebid {
        var cache: RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache? = null
        var impressions: List<String>? = null
        var meta: RtbResponseBody.SeatBid.Bid.Ext.Prebid.Meta? = null
        var targeting: Map<String, Any>? = null
        var type: BidType? = null
        var video: RtbResponseBody.SeatBid.Bid.Ext.Prebid.Video? = null
        var notificationUrls: List<String>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // cache, meta, type and video reject a JSON null with an exception, while
                    // impressions, targeting and client_load_trackers accept null.
                    cache = cacheAdapter.fromJson(reader) ?: throw b_2
                        .unexpectedNull("cache", "cache", reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    impressions = listAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    meta = metaAdapter.fromJson(reader) ?: throw b_2
                        .unexpectedNull("meta", "meta", reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    targeting = targetingAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    type = bidTypeAdapter.fromJson(reader) ?: throw b_2
                        .unexpectedNull("type", "type", reader)
                    mask0 = mask0 and (16.inv())
                }
                5 -> {
                    video = videoAdapter.fromJson(reader) ?: throw b_2
                        .unexpectedNull("video", "video", reader)
                    mask0 = mask0 and (32.inv())
                }
                6 -> {
                    // If a key repeats, the later value overwrites the earlier one; its bit is
                    // already cleared.
                    notificationUrls = listAdapter.fromJson(reader)
                    mask0 = mask0 and (64.inv())
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -128 is -1 with the low seven bits cleared, so every key was present. If only targeting
        // is absent, mask0 is -120 (bit 8 set) and the else branch runs.
        return if (mask0 == -128) {
            // The !! calls here can't fail, because reaching this branch means each required key
            // was read and its null check passed.
            Prebid(cache!!, impressions, meta!!, targeting, type!!, video!!, notificationUrls)
        } else {
            // Some properties were absent: the synthetic constructor fills in their defaults
            var localConstructor: Constructor<RtbResponseBody.SeatBid.Bid.Ext.Prebid>? =
            cachedConstructor
            if (localConstructor == null) {
                val DEFAULT_CONSTRUCTOR_MARKER: Class<*>? = b_2.DEFAULT_CONSTRUCTOR_MARKER
                // The parameter list mirrors the primary constructor, followed by the int mask and
                // the marker type. If a property is added to Prebid, this lookup must change too.
                localConstructor = Prebid::class.java.getDeclaredConstructor(Cache::class.java,
                List::class.java, Meta::class.java, Map::class.java, BidType::class.java,
                Video::class.java, List::class.java, Int::class.javaPrimitiveType,
                DEFAULT_CONSTRUCTOR_MARKER).apply {
                    this@RtbResponseBody_SeatBid_Bid_Ext_PrebidJsonAdapter.cachedConstructor =
                            this
                }
            }
            // The set bits in mask0 pick which properties get their declared defaults. For a
            // missing required key, the default must come from Prebid itself.
            localConstructor.newInstance(cache, impressions, meta, targeting, type, video,
            notificationUrls, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: RtbResponseBody.SeatBid.Bid.Ext.Prebid?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cache")
        cacheAdapter.toJson(writer, value.cache)
        writer.name("impressions")
        listAdapter.toJson(writer, value.impressions)
        writer.name("meta")
        metaAdapter.toJson(writer, value.meta)
        writer.name("targeting")
        targetingAdapter.toJson(writer, value.targeting)
        writer.name("type")
        bidTypeAdapter.toJson(writer, value.type)
        writer.name("video")
        videoAdapter.toJson(writer, value.video)
        // The property notificationUrls is written back under its JSON key, so a round trip keeps
        // the original name.
        writer.name("client_load_trackers")
        listAdapter.toJson(writer, value.notificationUrls)
        writer.endObject()
    }
}
