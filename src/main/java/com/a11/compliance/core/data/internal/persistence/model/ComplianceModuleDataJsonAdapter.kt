/*
 * Converts ComplianceModuleData to and from a JSON object with keys cMC, gvl and nonIab. Reading
 * walks the object once, fills each field through its delegate adapter and records in a bit mask
 * which keys appeared. When all three did, the primary constructor is called; otherwise a
 * reflective constructor receives the mask so the absent parameters take their defaults. Writing
 * always emits all three keys in the same order.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.app.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.app.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper
import java.lang.reflect.Constructor

/**
 * Moshi's adapter for [ComplianceModuleData] (the stored module JSON and the default SPC assets),
 * in the form of the generated adapters beside it; the names are the model's @Json names.
 */
class ComplianceModuleDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ComplianceModuleData>() {
    /**
     * Key order fixes the indices selectName returns: 0 for cMC, 1 for gvl and 2 for nonIab, while
     * -1 marks an unknown key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cMC", "gvl", "nonIab")

    private val configAdapter: JsonAdapter<ComplianceModuleConfig> =
        moshi.adapter(ComplianceModuleConfig::class.java, emptySet(), "config")

    private val globalVendorListAdapter: JsonAdapter<GlobalVendorList> =
        moshi.adapter(GlobalVendorList::class.java, emptySet(), "globalVendorList")

    private val nonIabVendorListAdapter: JsonAdapter<List<NonIabVendor>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, NonIabVendor::class.java), emptySet(), "nonIabVendorList"
        )

    /**
     * Looked up once and then cached; volatile so other threads see the cached value, and two
     * threads racing here only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ComplianceModuleData>? = null

    override fun fromJson(reader: JsonReader): ComplianceModuleData {
        // All bits start set, and each key read clears its own bit, so a bit still set marks a
        // missing key.
        var mask0 = -1
        var config: ComplianceModuleConfig? = null
        var globalVendorList: GlobalVendorList? = null
        var nonIabVendorList: List<NonIabVendor>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null cMC or gvl value throws JsonDataException naming both the property
                    // and the key.
                    config = configAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "config", "cMC", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    globalVendorList = globalVendorListAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "globalVendorList", "gvl", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    // An explicit null is kept and still clears the bit, so it is not replaced by
                    // the default.
                    nonIabVendorList = nonIabVendorListAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with its low three bits cleared, meaning every key was read; config and gvl are
        // then non-null, because a null would have thrown.
        return if (mask0 == -8) {
            ComplianceModuleData(config as ComplianceModuleConfig, globalVendorList as GlobalVendorList, nonIabVendorList)
        } else {
            val localConstructor: Constructor<ComplianceModuleData> = this.constructorRef
                ?: ComplianceModuleData::class.java.getDeclaredConstructor(
                    ComplianceModuleConfig::class.java,
                    GlobalVendorList::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Example: with nonIab absent the mask is -4, whose bit 2 asks the constructor for
            // that default; the last argument fills the constructor's marker parameter.
            localConstructor.newInstance(config, globalVendorList, nonIabVendorList, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: ComplianceModuleData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cMC")
        configAdapter.toJson(writer, value.config)
        writer.name("gvl")
        globalVendorListAdapter.toJson(writer, value.globalVendorList)
        writer.name("nonIab")
        nonIabVendorListAdapter.toJson(writer, value.nonIabVendorList)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ComplianceModuleData)"
    }
}
