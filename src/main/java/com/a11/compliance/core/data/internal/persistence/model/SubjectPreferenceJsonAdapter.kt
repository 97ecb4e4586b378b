/*
 * Reads and writes SubjectPreference as a three-key JSON object with Moshi. version ("v") and
 * timestamp ("t") are required: a JSON null throws unexpectedNull and a missing key throws
 * missingProperty. Only result ("r") is tracked in the mask. The primary constructor is used when
 * "r" appeared, and the cached reflective defaults constructor when it did not.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import ad.factories.MiscAdUtils
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import kotlin.jvm.internal.DefaultConstructorMarker

internal class SubjectPreferenceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubjectPreference>() {
    private val options: JsonReader.Options = JsonReader.Options.of("v", "t", "r")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "version")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "timestamp")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.java), emptySet(), "result")

    @Volatile
    private var cachedConstructor: Constructor<SubjectPreference>? = null

    override fun fromJson(reader: JsonReader): SubjectPreference {
        var localMask0 = -1
        reader.beginObject()
        var localVersion: String? = null
        var localTimestamp: Long? = null
        var localResult: Map<String, Any>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Required keys clear no mask bit; their presence is checked afterwards by the
                // null checks that throw missingProperty.
                0 -> localVersion = stringAdapter.fromJson(reader) ?:
                        throw unexpectedNull("version", "v", reader)
                1 -> localTimestamp = longAdapter.fromJson(reader) ?:
                        throw unexpectedNull("timestamp", "t", reader)
                2 -> localResult = nullableMapOfStringAnyAdapter.fromJson(reader)
                    .also { localMask0 = localMask0 and 4.inv() }
                -1 -> { // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 4.inv() means bit 2 was cleared, so "r" was read, possibly as an explicit null, which
        // still replaces the default.
        if (localMask0 == 4.inv()) {
            return SubjectPreference(
                version = localVersion ?: throw missingProperty("version", "v", reader), 
                timestamp = localTimestamp ?: throw missingProperty("timestamp", "t", reader), 
                result = localResult as MutableMap<String, Any>?
            )
        }
        val constructorToUse = this.cachedConstructor
        // The signature is the three property types plus the int mask and
        // DefaultConstructorMarker, and it is cached after the first lookup.
        val constructor = constructorToUse ?:
                SubjectPreference::class.java.getDeclaredConstructor(String::class.java,
                    Long::class.java, Map::class.java,
                    Integer.TYPE, DefaultConstructorMarker::class.java
                )
                    .also { this.cachedConstructor = it }
        // The required values are checked here too, so a missing "v" or "t" fails the same way on
        // both paths; result takes its declared default because bit 2 is still set.
        return constructor.newInstance(
            localVersion ?: throw missingProperty("version", "v", reader),
            localTimestamp ?: throw missingProperty("timestamp", "t", reader),
            localResult,
            localMask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: SubjectPreference?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("v")
        stringAdapter.toJson(writer, value.version)
        writer.name("t")
        // No writer.name("r") call appears here; "r" is passed as the last argument to
        // MiscAdUtils.writeLongJson, and result is written straight after it.
        MiscAdUtils.writeLongJson(value.timestamp, longAdapter, writer, "r")
        nullableMapOfStringAnyAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SubjectPreference)"
}
