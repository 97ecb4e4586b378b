/*
 * Converts TimeSummaryData to and from a JSON object of seven long values keyed session, video,
 * interstitial, videoGallery, crossPromo, gameplay and splashAd. Reading matches each key against
 * a prebuilt options table and decodes values through one shared Long adapter into nullable
 * locals. The data class is built only once all seven keys have been seen. Writing emits the same
 * keys in a fixed order, partly through JsonWriteUtils, and refuses a null value.
 */
package com.ixtenix.felis.core.session.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as b_2
import util.JsonWriteUtils

/**
 * JSON adapter for [SessionAnalyticsEvents.TimeSummary.TimeSummaryData].
 */
internal class SessionAnalyticsEvents_TimeSummary_TimeSummaryDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SessionAnalyticsEvents.TimeSummary.TimeSummaryData>() {

    /**
     * This order fixes the indices that the when branches in fromJson match on: selectName returns
     * 0 for "session" through 6 for "splashAd", and -1 for any key not listed.
     */
    private val options = JsonReader.Options.of(
        "session", "video", "interstitial", "videoGallery", "crossPromo", "gameplay", "splashAd"
    )

    /**
     * One adapter serves all seven fields, both when reading and when writing.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "session")

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): SessionAnalyticsEvents.TimeSummary.TimeSummaryData {
        // Each local stays null until its key is read, so a null after the loop means that key was
        // absent from the object.
        var sessionTime: Long? = null
        var videoTime: Long? = null
        var interstitialTime: Long? = null
        var videoGalleryTime: Long? = null
        var crossPromoTime: Long? = null
        var gameplayTime: Long? = null
        var splashAdTime: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Example: for {"video":3,"extra":true}, the name "extra" yields -1 and both its name
            // and value are skipped, while "video" lands in branch 1. A repeated key simply
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // If the Long adapter yields null for a key that is present, reading stops here
                // with the exception built by unexpectedNull, before the rest of the object is
                // read.
                0 -> sessionTime = longAdapter.fromJson(reader)
                    ?: throw b_2.unexpectedNull("session", "session", reader)
                1 -> videoTime = longAdapter.fromJson(reader)
                    ?: throw b_2.unexpectedNull("video", "video", reader)
                2 -> interstitialTime = longAdapter.fromJson(reader)
                    ?: throw b_2.unexpectedNull(
                        "interstitial",
                        "interstitial",
                        reader
                    )
                3 -> videoGalleryTime = longAdapter.fromJson(reader)
                    ?: throw b_2.unexpectedNull(
                        "videoGallery",
                        "videoGallery",
                        reader
                    )
                4 -> crossPromoTime = longAdapter.fromJson(reader)
                    ?: throw b_2.unexpectedNull(
                        "crossPromo",
                        "crossPromo",
                        reader
                    )
                5 -> gameplayTime = longAdapter.fromJson(reader)
                    ?: throw b_2.unexpectedNull("gameplay", "gameplay", reader)
                6 -> splashAdTime = longAdapter.fromJson(reader)
                    ?: throw b_2.unexpectedNull("splashAd", "splashAd", reader)
            }
        }
        // endObject runs before the presence checks, so a missing key is reported only after the
        // whole object has been consumed.
        reader.endObject()
        // Checks run in declaration order and stop at the first gap: if both video and gameplay
        // are absent, only video is named in the thrown exception.
        return if (sessionTime == null) {
            throw b_2.missingProperty("session", "session", reader)
        } else {
            if (videoTime == null) {
                throw b_2.missingProperty("video", "video", reader)
            } else {
                if (interstitialTime == null) {
                    throw b_2.missingProperty(
                        "interstitial",
                        "interstitial",
                        reader
                    )
                } else {
                    if (videoGalleryTime == null) {
                        throw b_2.missingProperty(
                            "videoGallery",
                            "videoGallery",
                            reader
                        )
                    } else {
                        if (crossPromoTime == null) {
                            throw b_2.missingProperty(
                                "crossPromo",
                                "crossPromo",
                                reader
                            )
                        } else {
                            if (gameplayTime == null) {
                                throw b_2.missingProperty(
                                    "gameplay",
                                    "gameplay",
                                    reader
                                )
                            } else {
                                if (splashAdTime == null) {
                                    throw b_2.missingProperty(
                                        "splashAd",
                                        "splashAd",
                                        reader
                                    )
                                } else {
                                    // This is reached only when all seven locals are non-null, so
                                    // the smart-cast values fill the non-null Long constructor
                                    // parameters.
                                    SessionAnalyticsEvents.TimeSummary.TimeSummaryData(
                                        session = sessionTime,
                                        video = videoTime,
                                        interstitial = interstitialTime,
                                        videoGallery = videoGalleryTime,
                                        crossPromo = crossPromoTime,
                                        gameplay = gameplayTime,
                                        splashAd = splashAdTime
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun toJson(
        writer: JsonWriter,
        value: SessionAnalyticsEvents.TimeSummary.TimeSummaryData?
    ) {
        // A null value throws instead of writing JSON null; wrapping the adapter in nullSafe()
        // handles null before it gets here.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            // Only the first key is written directly. Each JsonWriteUtils call below is given one
            // field's value together with the key that follows it, so the key strings stay shifted
            // by one against the field order.
            writer.name("session")
            JsonWriteUtils.writeLongJson(value.session, longAdapter, writer, "video")
            JsonWriteUtils.writeLongJson(value.video, longAdapter, writer, "interstitial")
            JsonWriteUtils.writeLongJson(
                value.interstitial,
                longAdapter,
                writer,
                "videoGallery"
            )
            JsonWriteUtils.writeLongJson(
                value.videoGallery,
                longAdapter,
                writer,
                "crossPromo"
            )
            JsonWriteUtils.writeLongJson(
                value.crossPromo,
                longAdapter,
                writer,
                "gameplay"
            )
            JsonWriteUtils.writeLongJson(value.gameplay, longAdapter, writer, "splashAd")
            // splashAd is last and has no following key, so it goes straight through longAdapter
            // before the object is closed.
            longAdapter.toJson(writer, value.splashAd)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SessionAnalyticsEvents.TimeSummary.TimeSummaryData)"
    }

}
