/*
 * Reads one JSON object into a NotificationData2930. Each name is matched against a fixed option
 * list, and the value goes into a nullable local; once the object ends, each required field is
 * checked and the object is built. Writing emits the ten properties in a fixed order through three
 * shared value adapters. An absent field and a field that holds JSON null fail with different
 * errors.
 */
package com.ixtenix.felis.core.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * The Moshi adapter for [NotificationData2930] (found by name through @JsonClass). id,
 * sendTimestamp, expTimestamp and type are required; the strings may be null or missing.
 */
class NotificationData2930JsonAdapter(moshi: Moshi) : JsonAdapter<NotificationData2930>() {

    /**
     * selectName returns a name's index in this list, so the when branches 0 to 9 must keep this
     * order. A new field needs both a name here and a branch with the same index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "text", "sendTimestamp", "expTimestamp", "altId", "iconId", "soundId", "type", "url", "title"
    )

    /**
     * One Int adapter serves both id and type.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * Shared by all six string properties. Moshi's built-in String adapter accepts JSON null,
     * which these properties rely on.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "text")

    /**
     * Shared by sendTimestamp and expTimestamp.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "sendTimestamp")

    override fun toString(): String = "GeneratedJsonAdapter(NotificationData2930)"

    /**
     * Every local starts as null, so after the loop a field that never appeared can be told apart
     * from one that was read. If a name appears twice, the later value wins.
     */
    override fun fromJson(reader: JsonReader): NotificationData2930 {
        var id: Int? = null
        var text: String? = null
        var sendTimestamp: Long? = null
        var expTimestamp: Long? = null
        var altId: String? = null
        var iconId: String? = null
        var soundId: String? = null
        var type: Int? = null
        var url: String? = null
        var title: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present id holding JSON null fails here with unexpectedNull. An absent id
                // fails after the loop with missingProperty.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> text = nullableStringAdapter.fromJson(reader)
                2 -> sendTimestamp = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sendTimestamp", "sendTimestamp", reader)
                3 -> expTimestamp = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("expTimestamp", "expTimestamp", reader)
                4 -> altId = nullableStringAdapter.fromJson(reader)
                5 -> iconId = nullableStringAdapter.fromJson(reader)
                6 -> soundId = nullableStringAdapter.fromJson(reader)
                // type holds the kind's number, for example NotificationType.LOCAL.type, which is
                // 0.
                7 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                8 -> url = nullableStringAdapter.fromJson(reader)
                9 -> title = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name must be skipped
                    // before its value. Unknown fields are thereby ignored instead of failing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, leaving the reader just past this object.
        reader.endObject()
        // Every argument is passed, so the constructor defaults for url and title never apply. An
        // absent url or title still ends up null, since its local stayed null.
        return NotificationData2930(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            text = text,
            sendTimestamp = sendTimestamp ?: throw Util.missingProperty("sendTimestamp", "sendTimestamp", reader),
            expTimestamp = expTimestamp ?: throw Util.missingProperty("expTimestamp", "expTimestamp", reader),
            altId = altId,
            iconId = iconId,
            soundId = soundId,
            type = type ?: throw Util.missingProperty("type", "type", reader),
            url = url,
            title = title
        )
    }

    override fun toJson(writer: JsonWriter, value: NotificationData2930?) {
        if (value == null) {
            // This adapter is non-null; a nullable NotificationData2930 must go through
            // nullSafe(), which writes JSON null itself.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null strings are written as null values. With the writer's serializeNulls off,
        // JsonWriter drops those names, so stored JSON may lack them, which fromJson accepts.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value.text)
        writer.name("sendTimestamp")
        longAdapter.toJson(writer, value.sendTimestamp)
        writer.name("expTimestamp")
        longAdapter.toJson(writer, value.expTimestamp)
        writer.name("altId")
        nullableStringAdapter.toJson(writer, value.altId)
        writer.name("iconId")
        nullableStringAdapter.toJson(writer, value.iconId)
        writer.name("soundId")
        nullableStringAdapter.toJson(writer, value.soundId)
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.endObject()
    }
}
