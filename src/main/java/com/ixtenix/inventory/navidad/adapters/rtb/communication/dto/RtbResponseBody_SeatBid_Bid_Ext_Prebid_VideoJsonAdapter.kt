/*
 * Converts the Video object to and from JSON with Moshi, mapping duration and primary_category to
 * duration and primaryCategory. fromJson keeps one bit per property to record which keys appeared.
 * When both appeared it calls the constructor directly; otherwise it calls the cached Kotlin
 * default-arguments constructor by reflection so absent properties get their declared defaults.
 * toJson writes both keys in a fixed order.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody.SeatBid.Bid.Ext.Prebid.Video
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper
import java.io.IOException
import java.lang.reflect.Constructor

class RtbResponseBody_SeatBid_Bid_Ext_Prebid_VideoJsonAdapter (moshi: Moshi) : JsonAdapter<Video>() {
    override fun toString(): String {
        val sb = StringBuilder("GeneratedJsonAdapter(RtbResponseBody.SeatBid.Bid.Ext.Prebid.Video)")
        return sb.toString()
    }

    private val options: JsonReader.Options =
        JsonReader.Options.of("duration", "primary_category")

    private val durationAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(), "duration"
    )

    private val primaryCategoryAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "primaryCategory"
    )

    @Volatile
    private var constructorCache: Constructor<Video>? = null

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Video? {
        // Starts at 0 rather than null because the reflective call passes it into a primitive int
        // parameter, where null would be rejected; when the key is absent the mask makes the
        // constructor ignore this 0.
        var duration: Int? = 0
        reader.beginObject()
        // Bit 0 stands for duration and bit 1 for primaryCategory; a bit still set after the loop
        // means that key was absent.
        var mask0 = -1
        var primaryCategory: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    duration = durationAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                    if (duration == null) {
                        throw JsonMissingPropertyHelper.unexpectedNull(
                            "duration", "duration",
                            reader
                        )
                    }
                }
                // There is no null check here, so an explicit JSON null is kept as a null
                // primaryCategory.
                1 -> {
                    primaryCategory = primaryCategoryAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }
        reader.endObject()
        // For {"duration":15} the mask is 0xfffffffe, not 0xfffffffc, so the reflective path runs
        // with bit 1 set and primaryCategory takes its default.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly.
            return Video(
                duration!! as Int, primaryCategory
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            var localConstructor = constructorCache;
            // Looked up once and stored in the volatile field for reuse by later calls.
            if (localConstructor == null) {
                localConstructor = Video::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER
                )!!
                this.constructorCache = localConstructor
            }
            // The trailing null fills the marker parameter of the defaults constructor signature.
            return localConstructor.newInstance(
                duration,
                primaryCategory, mask0, null
            )
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Video?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are written even when primaryCategory is null; how that null appears is up to
        // primaryCategoryAdapter.
        writer.beginObject()
        writer.name("duration")
        durationAdapter.toJson(writer, value.duration)
        writer.name("primary_category")
        primaryCategoryAdapter.toJson(writer, value.primaryCategory)
        writer.endObject()
    }
}
