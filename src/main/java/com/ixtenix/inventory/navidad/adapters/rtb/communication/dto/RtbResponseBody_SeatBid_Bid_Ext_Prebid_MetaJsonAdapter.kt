/*
 * Converts the Meta object to and from JSON with Moshi, mapping the JSON key adaptercode to the
 * adapterCode property. fromJson records in a bitmask whether the key appeared, then either calls
 * the constructor directly or calls the Kotlin default-arguments constructor by reflection, which
 * it looks up once and caches.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody.SeatBid.Bid.Ext.Prebid.Meta
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper
import java.io.IOException
import java.lang.reflect.Constructor

class RtbResponseBody_SeatBid_Bid_Ext_Prebid_MetaJsonAdapter (moshi: Moshi) : JsonAdapter<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Meta>() {
    override fun toString(): String {
        val sb = StringBuilder("GeneratedJsonAdapter(RtbResponseBody.SeatBid.Bid.Ext.Prebid.Meta)")
        return sb.toString()
    }

    private val options: JsonReader.Options =
        JsonReader.Options.of("adaptercode")

    private val adapterCodeAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "adapterCode"
    )

    @Volatile
    private var constructorCache: Constructor<Meta>? = null

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Meta {
        reader.beginObject()
        // Each bit left set marks a property that was absent and must take its default; bit 0 is
        // adapterCode.
        var mask0 = -1
        var adapterCode: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    adapterCode = adapterCodeAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                    // An explicit JSON null is rejected here rather than being treated as a
                    // missing key.
                    if (adapterCode == null) {
                        throw JsonMissingPropertyHelper.unexpectedNull(
                            "adapterCode",
                            "adaptercode",
                            reader
                        )
                    }
                }
                -1 -> {
                    // Unknown keys and their values are consumed so the reader stays positioned on
                    // the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }
        reader.endObject()
        // For {"adaptercode":"x"}, mask0 becomes -1 and ~1 = 0xfffffffe, so the direct path runs;
        // for {} it stays -1 and falls through.
        if (mask0 == 0xfffffffe.toInt()) {
            return Meta(
                adapterCode!! as String
            )
        } else {
            var localConstructor = constructorCache;
            // The lookup runs once; the volatile field lets later calls on any thread see and
            // reuse the cached constructor.
            if (localConstructor == null) {
                localConstructor = Meta::class.java.getDeclaredConstructor(
                    String::class.java, Int::class.javaPrimitiveType,
                    JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER
                )!!
                this.constructorCache = localConstructor
            }
            // With bit 0 still set, the defaults constructor ignores the null adapterCode and
            // applies the declared default.
            return localConstructor.newInstance(
                adapterCode,
                mask0,
                null
            )
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Meta?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The output always holds exactly one key, adaptercode.
        writer.beginObject()
        writer.name("adaptercode")
        adapterCodeAdapter.toJson(writer, value.adapterCode)
        writer.endObject()
    }
}
