/*
 * Converts NonIabVendor to and from a JSON object through Moshi. fromJson reads id, name, consent
 * and timestamp by options index and throws for a missing or null id or name. Only consent has a
 * default, so mask0 tracks just its bit. When consent was read, the primary constructor runs;
 * otherwise the cached default-argument constructor fills consent with false. toJson writes all
 * four properties in order.
 */
package com.app.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class NonIabVendorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NonIabVendor>() {
    /**
     * Indices 0 to 3 select the when branches in fromJson, so this order must stay in step with
     * them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "consent", "timestamp")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "consent"
    )
    /**
     * Boxed Long, so a JSON null timestamp is read as null; an absent timestamp also stays null.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "timestamp"
    )

    @Volatile
    private var constructorRef: Constructor<NonIabVendor>? = null

    override fun fromJson(reader: JsonReader): NonIabVendor {
        var id: String? = null
        var name: String? = null
        var consent = false
        var timestamp: Long? = null
        // Starts with all bits set; only consent's bit is ever cleared, because id, name and
        // timestamp have no defaults and are always passed as read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    consent = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "consent",
                        "consent",
                        reader
                    )
                    // 0xfffffffb is -1 with bit 2 cleared, and bit 2 is consent's position as the
                    // third constructor parameter.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    timestamp = longAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // When consent was seen, no default is needed; id and name are still checked here, so a
        // missing one throws Util.missingProperty.
        if (mask0 == 0xfffffffb.toInt()) {
            return NonIabVendor(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                consent = consent,
                timestamp = timestamp
            )
        }
        // The types list the four properties, with primitive boolean for consent, then
        // Integer.TYPE for the mask and the default marker.
        val constructor = this.constructorRef ?: NonIabVendor::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Boolean::class.javaPrimitiveType,
            Long::class.javaObjectType,
            Integer.TYPE,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // mask0 is -1 on this path, so consent takes its default of false; the set bits for id,
        // name and timestamp have no default to apply.
        return constructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            consent,
            timestamp,
            mask0,
            null
        )
    }

    /**
     * Writes all four properties, with timestamp going through the nullable Long adapter; a null
     * value throws before anything is written.
     */
    override fun toJson(writer: JsonWriter, value: NonIabVendor?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("consent")
        booleanAdapter.toJson(writer, value.consent)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(")
        append("NonIabVendor")
        append(')')
    }
}
