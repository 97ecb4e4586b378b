/*
 * Maps NotificationData to and from a JSON object whose names are the property names. fromJson
 * collects each known name into a nullable local and skips unknown ones, then builds the object
 * once the object ends. Required fields that are absent and required fields set to JSON null are
 * reported separately. toJson writes all eight names in a fixed order.
 */
package com.ixtenix.felis.core.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * The Moshi adapter for [NotificationData] (found by name through @JsonClass). id,
 * sendTimestamp, playSound and expTimestamp are required; the strings may be null or missing.
 */
class NotificationDataJsonAdapter(moshi: Moshi) : JsonAdapter<NotificationData>() {

    /**
     * The when in fromJson keys on a name's index in this list: id is 0 and title is 7. Reordering
     * this list without the branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "text", "sendTimestamp", "playSound", "expTimestamp", "altId", "url", "title"
    )

    /**
     * Used for id only; the name given is Moshi's label for this lookup.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * One adapter for text, altId, url and title, all of which may be JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "text")

    /**
     * Shared by sendTimestamp and expTimestamp, both read as epoch milliseconds.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "sendTimestamp")

    /**
     * playSound is a required, non-null Boolean, so a JSON null for it is rejected in fromJson.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "playSound")

    override fun toString(): String = "GeneratedJsonAdapter(NotificationData)"

    /**
     * With {"id":3,"sendTimestamp":1,"playSound":true,"expTimestamp":2}, the four required locals
     * are filled, the strings stay null, and the result has text = null.
     */
    override fun fromJson(reader: JsonReader): NotificationData {
        var id: Int? = null
        var text: String? = null
        var sendTimestamp: Long? = null
        var playSound: Boolean? = null
        var expTimestamp: Long? = null
        var altId: String? = null
        var url: String? = null
        var title: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present id holding JSON null fails here with unexpectedNull. An absent id is
                // caught only after the loop, by missingProperty.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> text = nullableStringAdapter.fromJson(reader)
                2 -> sendTimestamp = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sendTimestamp", "sendTimestamp", reader)
                // JSON written from the older model has no playSound, so reading it here ends in
                // missingProperty rather than defaulting to false.
                3 -> playSound = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("playSound", "playSound", reader)
                4 -> expTimestamp = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("expTimestamp", "expTimestamp", reader)
                5 -> altId = nullableStringAdapter.fromJson(reader)
                6 -> url = nullableStringAdapter.fromJson(reader)
                7 -> title = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // An unmatched name is not consumed by selectName, so skipName and skipValue
                    // are both needed to move on to the next field.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields still null at this point were never present, which throws
        // missingProperty naming the field.
        return NotificationData(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            text = text,
            sendTimestamp = sendTimestamp ?: throw Util.missingProperty("sendTimestamp", "sendTimestamp", reader),
            playSound = playSound ?: throw Util.missingProperty("playSound", "playSound", reader),
            expTimestamp = expTimestamp ?: throw Util.missingProperty("expTimestamp", "expTimestamp", reader),
            altId = altId,
            url = url,
            title = title
        )
    }

    override fun toJson(writer: JsonWriter, value: NotificationData?) {
        if (value == null) {
            // A nullable NotificationData needs this adapter wrapped in nullSafe(); a bare null is
            // rejected here.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null strings go to the writer as null values. With serializeNulls off, JsonWriter drops
        // those names, so the written JSON may lack them, which fromJson reads as null.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value.text)
        writer.name("sendTimestamp")
        longAdapter.toJson(writer, value.sendTimestamp)
        writer.name("playSound")
        // Written as a plain JSON boolean.
        booleanAdapter.toJson(writer, value.playSound)
        writer.name("expTimestamp")
        longAdapter.toJson(writer, value.expTimestamp)
        writer.name("altId")
        nullableStringAdapter.toJson(writer, value.altId)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.endObject()
    }
}
