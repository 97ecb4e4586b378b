/*
 * Converts PreferenceCollectorData to and from a JSON object with the keys t, p, rT and
 * failReason. Each value goes through an adapter taken from the Moshi instance passed in. While
 * reading, fromJson records which keys appeared in a bit mask. If all four appeared, it calls the
 * constructor directly; otherwise it calls the Kotlin default-argument constructor, found by
 * reflection and cached, so that absent properties get their declared defaults.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class PreferenceCollectorDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PreferenceCollectorData>() {
    /**
     * The position in this list is the index that selectName returns, so 0 to 3 map to t, p, rT
     * and failReason and to mask bits 0 to 3. Reordering the keys means changing the when branches
     * and the masks too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "p", "rT",
            "failReason")

    private val preferenceCollectorIdAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "preferenceCollectorId")

    private val payloadAdapter: JsonAdapter<PreferenceCollectorPayload> =
            moshi.adapter(PreferenceCollectorPayload::class.java, emptySet(), "payload")

    private val returnTypeAdapter: JsonAdapter<ReturnType> =
            moshi.adapter(ReturnType::class.java, emptySet(), "returnType")

    @Volatile
    private var cachedConstructor: Constructor<PreferenceCollectorData>? = null

    override fun fromJson(reader: JsonReader): PreferenceCollectorData {
        var payload: PreferenceCollectorPayload? = null
        var preferenceCollectorId: String? = null
        var returnType: ReturnType? = null
        var failReason: String? = null
        // Each cleared bit marks a property read from JSON; properties whose bit stays set take their defaults
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key yields -1 with its name still pending, so both the name and the value
            // are skipped. A repeated known key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    preferenceCollectorId = preferenceCollectorIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    payload = payloadAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    returnType = returnTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // failReason shares the String adapter used for t.
                    failReason = preferenceCollectorIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing all four bits gives 0xfffffff0. For example, JSON holding only t and p leaves
        // 0xfffffffc, so rT and failReason take their defaults through the else branch.
        return if (mask0 == 0xfffffff0.toInt()) {
            PreferenceCollectorData(
                preferenceCollectorId = preferenceCollectorId,
                payload = payload,
                returnType = returnType,
                failReason = failReason,
            )
        } else {
            // The parameters are the four properties, then the int mask that selects which
            // defaults apply, then a marker argument that is passed as null.
            val localConstructor: Constructor<PreferenceCollectorData> = this.cachedConstructor
            ?: PreferenceCollectorData::class.java.getDeclaredConstructor(String::class.java,
                    PreferenceCollectorPayload::class.java, ReturnType::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.cachedConstructor = it }
            localConstructor.newInstance(
                preferenceCollectorId,
                payload,
                returnType,
                failReason,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PreferenceCollectorData?) {
        // Null is rejected, so callers that need nullable output must wrap this adapter with
        // nullSafe.
        requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("t")
        preferenceCollectorIdAdapter.toJson(writer, value.preferenceCollectorId)

        writer.name("p")
        payloadAdapter.toJson(writer, value.payload)

        writer.name("rT")
        returnTypeAdapter.toJson(writer, value.returnType)

        writer.name("failReason")
        preferenceCollectorIdAdapter.toJson(writer, value.failReason)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PreferenceCollectorData)"
}
