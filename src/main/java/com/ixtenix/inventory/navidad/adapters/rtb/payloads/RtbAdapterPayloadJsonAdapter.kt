/*
 * Converts RtbAdapterPayload to and from a JSON object with Moshi, passing each property's value
 * to a sub-adapter that the constructor obtains once from the given Moshi instance. fromJson
 * matches keys against options by index and keeps each value in a local. It records in a bit mask
 * which of the 16 properties appeared. It then builds the payload through the primary constructor,
 * or through Kotlin's defaults constructor found by reflection and cached in constructorRef.
 * toJson writes all 16 properties back in the same fixed order.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.payloads

import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbRequestImpressionTypes
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbRequest
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor

class RtbAdapterPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<RtbAdapterPayload>() {

    /**
     * Key table for selectName: the position of each name is the index fromJson switches on, from
     * 0 for isTestMode to 15 for firstPartyDataEnabled, so reordering entries sends values into
     * the wrong properties.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
        )

    /**
     * Shared by the five Boolean properties. javaObjectType asks for the boxed java.lang.Boolean,
     * which matches the nullable locals and the boxed constructor parameters. The last argument
     * only names the property in Moshi's message if the lookup fails.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(
            Boolean::class.javaObjectType,
            emptySet(),
            "isTestMode"
        )

    /**
     * One String adapter serves serverUrl, priceTarget, contentRatingDefault and rendererVersion.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "serverUrl"
        )

    /**
     * Boxed Integer adapter shared by hbValidPeriodSeconds and adRequestTimeoutSeconds.
     */
    private val integerAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(
            Int::class.javaObjectType,
            emptySet(),
            "hbValidPeriodSeconds"
        )

    /**
     * The parameterized type keeps the value type, so each bidder entry is decoded as an
     * RtbBidderPayload rather than as a raw map.
     */
    private val bidderMapAdapter: JsonAdapter<Map<String, RtbBidderPayload>> =
        moshi.adapter<Map<String, RtbBidderPayload>>(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                RtbBidderPayload::class.java
            ),
            emptySet(),
            "bidders"
        )

    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter<Double>(
            Double::class.javaObjectType,
            emptySet(),
            "priceThreshold"
        )

    private val requestAdapter: JsonAdapter<RtbRequest> =
        moshi.adapter<RtbRequest>(
            RtbRequest::class.java,
            emptySet(),
            "openRtbRequest"
        )

    /**
     * Nested parameterized type for a JSON object whose values are integer arrays, for example a
     * key mapped to [1, 2]. Elements use the boxed Integer type.
     */
    private val contentRatingAdapter: JsonAdapter<Map<String, List<Int>>> =
        moshi.adapter<Map<String, List<Int>>>(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Types.newParameterizedType(
                    List::class.java,
                    Int::class.javaObjectType
                )
            ),
            emptySet(),
            "contentRating"
        )

    /**
     * Decodes the impression-type array element by element with the adapter Moshi supplies for
     * RtbRequestImpressionTypes.
     */
    private val impressionTypesAdapter: JsonAdapter<List<RtbRequestImpressionTypes>> =
        moshi.adapter<List<RtbRequestImpressionTypes>>(
            Types.newParameterizedType(
                List::class.java,
                RtbRequestImpressionTypes::class.java
            ),
            emptySet(),
            "requestImpressionTypes"
        )

    @Volatile
    private var constructorRef: Constructor<RtbAdapterPayload>? = null

    /**
     * Reads one JSON object and returns a payload; the reader must be at the start of an object,
     * or beginObject throws. Every local starts as null, so only the mask, not the local, tells an
     * absent key from a present one.
     */
    override fun fromJson(reader: JsonReader): RtbAdapterPayload {
        reader.beginObject()
        // Bit i stays set while the property at options index i is unseen; -1 starts with all 32
        // bits set.
        var _mask0 = -1
        var isTestMode: Boolean? = null
        var serverUrl: String? = null
        var hbValidPeriodSeconds: Int? = null
        var adRequestTimeoutSeconds: Int? = null
        var bidders: Map<String, RtbBidderPayload>? = null
        var priceThreshold: Double? = null
        var priceTarget: String? = null
        var openRtbRequest: RtbRequest? = null
        var isOmEnabled: Boolean? = null
        var isDataSharingAllowed: Boolean? = null
        var contentRating: Map<String, List<Int>>? = null
        var contentRatingDefault: String? = null
        var requestImpressionTypes: List<RtbRequestImpressionTypes>? = null
        var rendererVersion: String? = null
        var disableAdaptiveBannerAdSize: Boolean? = null
        var firstPartyDataEnabled: Boolean? = null
        // A repeated key overwrites the earlier value, and clearing its bit again changes nothing.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Names not in options are skipped together with their whole value, nested
                    // objects included, so unknown keys never fail the read.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    isTestMode = booleanAdapter.fromJson(reader)
                    // The bit is cleared whatever the adapter returned, so a value decoded as null
                    // still replaces the constructor default.
                    _mask0 = _mask0 and 0x1.inv()
                }

                1 -> {
                    serverUrl = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x2.inv()
                }

                2 -> {
                    hbValidPeriodSeconds = integerAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x4.inv()
                }

                3 -> {
                    adRequestTimeoutSeconds = integerAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x8.inv()
                }

                4 -> {
                    bidders = bidderMapAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x10.inv()
                }

                5 -> {
                    priceThreshold = doubleAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x20.inv()
                }

                6 -> {
                    priceTarget = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x40.inv()
                }

                7 -> {
                    openRtbRequest = requestAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x80.inv()
                }

                8 -> {
                    isOmEnabled = booleanAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x100.inv()
                }

                9 -> {
                    isDataSharingAllowed = booleanAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x200.inv()
                }

                10 -> {
                    contentRating = contentRatingAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x400.inv()
                }

                11 -> {
                    contentRatingDefault = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x800.inv()
                }

                12 -> {
                    requestImpressionTypes = impressionTypesAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x1000.inv()
                }

                13 -> {
                    rendererVersion = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x2000.inv()
                }

                14 -> {
                    disableAdaptiveBannerAdSize = booleanAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x4000.inv()
                }

                15 -> {
                    firstPartyDataEnabled = booleanAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x8000.inv()
                }
            }
        }
        // Consumes the closing brace; without it the reader would be out of step for whatever
        // encloses this object.
        reader.endObject()
        // All 16 properties present: use the primary constructor directly
        return if (_mask0 == -65536) {
            // -65536 is 0xFFFF0000, with only the low 16 bits (one per property) cleared, which
            // happens once every key has been read at least once.
            RtbAdapterPayload(
                isTestMode,
                serverUrl,
                hbValidPeriodSeconds,
                adRequestTimeoutSeconds,
                bidders,
                priceThreshold,
                priceTarget,
                openRtbRequest,
                isOmEnabled,
                isDataSharingAllowed,
                contentRating,
                contentRatingDefault,
                requestImpressionTypes,
                rendererVersion,
                disableAdaptiveBannerAdSize,
                firstPartyDataEnabled
            )
        } else {
            // Any missing key lands here. For example, JSON holding only isTestMode and serverUrl
            // leaves _mask0 = -1 and ~0x1 and ~0x2 = -4. In Kotlin's defaults constructor a set
            // bit means use the declared default, so the other 14 parameters take defaults and
            // those two take the read values. The lookup list must match that constructor's JVM
            // signature exactly: 16 boxed or erased property types, then the int mask, then
            // DefaultConstructorMarker.
            val localConstructor = constructorRef ?: RtbAdapterPayload::class.java.getDeclaredConstructor(
                Boolean::class.javaObjectType,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Map::class.java,
                Double::class.javaObjectType,
                String::class.java,
                RtbRequest::class.java,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                Map::class.java,
                String::class.java,
                List::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also {
                // Stores the lookup so reflection runs once per adapter instance in the common
                // case.
                this.constructorRef = it
            }
            // Arguments follow the declared parameter order, and the trailing null fills the
            // DefaultConstructorMarker slot. Values passed for properties whose bits are still set
            // are replaced by their defaults.
            localConstructor.newInstance(
                isTestMode,
                serverUrl,
                hbValidPeriodSeconds,
                adRequestTimeoutSeconds,
                bidders,
                priceThreshold,
                priceTarget,
                openRtbRequest,
                isOmEnabled,
                isDataSharingAllowed,
                contentRating,
                contentRatingDefault,
                requestImpressionTypes,
                rendererVersion,
                disableAdaptiveBannerAdSize,
                firstPartyDataEnabled,
                _mask0,
                null
            )
        }
    }

    /**
     * Writes every property in options order, null or not. No mask is kept on this side, so
     * properties still at their defaults are written as well.
     */
    override fun toJson(
        writer: JsonWriter,
        value: RtbAdapterPayload?
    ) {
        // A null payload is rejected, not written as JSON null; callers that need null wrap this
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("")
        booleanAdapter.toJson(writer, value.isTestMode)
        writer.name("")
        stringAdapter.toJson(writer, value.serverUrl)
        writer.name("")
        integerAdapter.toJson(writer, value.hbValidPeriodSeconds)
        writer.name("")
        integerAdapter.toJson(writer, value.adRequestTimeoutSeconds)
        writer.name("")
        bidderMapAdapter.toJson(writer, value.bidders)
        writer.name("")
        doubleAdapter.toJson(writer, value.priceThreshold)
        writer.name("")
        stringAdapter.toJson(writer, value.priceTarget)
        writer.name("")
        requestAdapter.toJson(writer, value.openRtbRequest)
        writer.name("")
        booleanAdapter.toJson(writer, value.isOmEnabled)
        writer.name("")
        booleanAdapter.toJson(writer, value.isDataSharingAllowed)
        writer.name("")
        contentRatingAdapter.toJson(writer, value.contentRating)
        writer.name("")
        stringAdapter.toJson(writer, value.contentRatingDefault)
        writer.name("")
        impressionTypesAdapter.toJson(writer, value.requestImpressionTypes)
        writer.name("")
        stringAdapter.toJson(writer, value.rendererVersion)
        writer.name("")
        booleanAdapter.toJson(writer, value.disableAdaptiveBannerAdSize)
        writer.name("")
        booleanAdapter.toJson(writer, value.firstPartyDataEnabled)
        writer.endObject()
    }

    /**
     * Label returned when the adapter is printed, naming the payload type it handles.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(RtbAdapterPayload)"
    }
}
