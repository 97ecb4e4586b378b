/*
 * Reads and writes RtbBidderPayload as a JSON object of three keys with Moshi. fromJson tracks in
 * a three-bit mask which keys appeared. It calls the primary constructor when all three are
 * present, and otherwise the cached Kotlin defaults constructor, where each absent property falls
 * back to null. toJson writes all three keys in options order.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.payloads

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor

class RtbBidderPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<RtbBidderPayload>() {

    /**
     * Indices 0, 1 and 2 map to networkId, rendererIds and interstitialRenderingControlMap, and
     * must stay aligned with the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "n",
            "",
            "iRC"
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "networkId"
        )

    private val rendererIdsAdapter: JsonAdapter<List<String>> =
        moshi.adapter<List<String>>(
            Types.newParameterizedType(
                List::class.java,
                String::class.java
            ),
            emptySet(),
            "rendererIds"
        )

    /**
     * Values are typed Any, so Moshi decodes them as untyped JSON: nested maps, lists, strings,
     * booleans, and numbers as Double.
     */
    private val interstitialMapAdapter: JsonAdapter<Map<String, Any>> =
        moshi.adapter<Map<String, Any>>(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Any::class.java
            ),
            emptySet(),
            "interstitialRenderingControlMap"
        )

    /**
     * Shared across calls and threads; filled on the first object that lacks a key.
     */
    @Volatile
    private var constructorRef: Constructor<RtbBidderPayload>? = null

    override fun fromJson(reader: JsonReader): RtbBidderPayload {
        reader.beginObject()
        // Bits 0 to 2 start set and are cleared as keys 0 to 2 are read, even when the value
        // decodes to null.
        var _mask0 = -1
        var networkId: String?
        var rendererIds: List<String>?
        var interstitialRenderingControlMap: Map<String, Any>?
        networkId = null
        rendererIds = null
        interstitialRenderingControlMap = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    networkId = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x1.inv()
                }

                1 -> {
                    rendererIds = rendererIdsAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x2.inv()
                }

                2 -> {
                    interstitialRenderingControlMap = interstitialMapAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x4.inv()
                }
            }
        }
        reader.endObject()
        // All 3 properties present: use the primary constructor directly
        return if (_mask0 == -8) {
            // -8 is binary ...11111000, with only the three low bits cleared, so every key was
            // seen.
            RtbBidderPayload(
                networkId = networkId,
                rendererIds = rendererIds,
                interstitialRenderingControlMap = interstitialRenderingControlMap
            )
        } else {
            // For example, JSON holding only the key at index 0 gives _mask0 = -1 and ~0x1 = -2.
            // Bits 1 and 2 stay set, so rendererIds and interstitialRenderingControlMap take their
            // declared null defaults. Since every default is null, the result equals what the
            // primary constructor would build from the null locals.
            val localConstructor = constructorRef ?: RtbBidderPayload::class.java.getDeclaredConstructor(
                String::class.java,
                List::class.java,
                Map::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also {
                this.constructorRef = it
            }
            // The trailing null fills the DefaultConstructorMarker slot after the int mask.
            localConstructor.newInstance(
                networkId,
                rendererIds,
                interstitialRenderingControlMap,
                _mask0,
                null
            )
        }
    }

    /**
     * Writes all three keys even when their values are null, in the same order as options.
     */
    override fun toJson(
        writer: JsonWriter,
        value: RtbBidderPayload?
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("n")
        stringAdapter.toJson(writer, value.networkId)
        writer.name("")
        rendererIdsAdapter.toJson(writer, value.rendererIds)
        writer.name("iRC")
        interstitialMapAdapter.toJson(writer, value.interstitialRenderingControlMap)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RtbBidderPayload)"
    }
}
