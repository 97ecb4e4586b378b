/*
 * Maps AppData to a JSON object with keys iPN and cF, and back. fromJson reads members in any
 * order and skips unknown keys. It requires iPN to be present and non-null, and leaves the
 * fingerprint null when cF is absent or null. toJson emits both keys and throws on a null AppData
 * unless wrapped with nullSafe().
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppDataJsonAdapter(moshi: Moshi) : JsonAdapter<AppData>() {
    private val options = JsonReader.Options.of(
            "iPN",
            "cF"
    )

    private val installerPackageNameAdapter = moshi.adapter<String>(String::class.java, emptySet(), "installerPackageName")
    /**
     * Declared nullable, so a JSON null for cF yields null instead of an error.
     */
    private val certificateFingerprintAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "certificateFingerprint")

    override fun fromJson(reader: JsonReader): AppData {
        var installerPackageName: String? = null
        var certificateFingerprint: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> installerPackageName = installerPackageNameAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("installerPackageName", "iPN", reader)
                // There is no null check here: an absent cF and a null cF both end as a null
                // fingerprint, and the object is still built.
                1 -> certificateFingerprint = certificateFingerprintAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AppData(
                installerPackageName = installerPackageName ?: throw com.squareup.moshi.internal.Util.missingProperty("installerPackageName", "iPN", reader),
                certificateFingerprint = certificateFingerprint
        )
    }

    override fun toJson(writer: JsonWriter, value_: AppData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("iPN")
        installerPackageNameAdapter.toJson(writer, value_.installerPackageName)
        writer.name("cF")
        // Whether a null fingerprint shows up in the output depends on the writer's serializeNulls
        // setting.
        certificateFingerprintAdapter.toJson(writer, value_.certificateFingerprint)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(AppData)"
}
