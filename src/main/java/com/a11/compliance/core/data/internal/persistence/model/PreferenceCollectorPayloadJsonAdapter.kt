/*
 * Converts PreferenceCollectorPayload to and from a JSON object with nine short keys, each value
 * handled by its own Moshi adapter. List and map properties get parameterized types built through
 * Types. fromJson starts a mask at -1 and clears one bit per key it sees, and it rejects a JSON
 * null for cMV. When all nine keys appear, the plain constructor is called; otherwise the Kotlin
 * default-argument constructor is looked up once, cached and given the mask so missing properties
 * take their declared defaults. toJson writes the keys in the same order as options.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.app.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.app.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class PreferenceCollectorPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PreferenceCollectorPayload>() {
    /**
     * The index that selectName returns is the position in this list, from aR at 0 to sPCID at 8,
     * matching bits 0 to 8 of the mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("aR", "cMV", "sPC",
            "sP", "cC", "nonIAB", "lS", "gvl", "sPCID")

    private val activeRegulationAdapter: JsonAdapter<Regulations?> =
            moshi.adapter(Regulations::class.java, emptySet(), "activeRegulation")

    private val complianceModuleVersionAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "complianceModuleVersion")

    private val subjectPreferenceCollectorsAdapter:
            JsonAdapter<List<SubjectPreferenceCollector>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    SubjectPreferenceCollector::class.java), emptySet(), "subjectPreferenceCollectors")

    private val subjectPreferencesAdapter: JsonAdapter<MutableMap<String, SubjectPreference>?> =
            moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
                    SubjectPreference::class.java), emptySet(), "subjectPreferences")

    private val complianceChecksAdapter: JsonAdapter<List<ComplianceCheck>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    ComplianceCheck::class.java), emptySet(), "complianceChecks")

    private val nonIabVendorsAdapter: JsonAdapter<List<NonIabVendor>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, NonIabVendor::class.java),
                    emptySet(), "nonIabVendors")

    /**
     * Values typed as Any are decoded by Moshi's Object adapter, so nested JSON arrives as maps,
     * lists, strings, doubles, booleans or null.
     */
    private val localStorageAdapter: JsonAdapter<Map<String, Any>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
                    Any::class.java), emptySet(), "localStorage")

    private val globalVendorListAdapter: JsonAdapter<GlobalVendorList?> =
            moshi.adapter(GlobalVendorList::class.java, emptySet(), "globalVendorList")

    private val selectedPreferenceCollectorIdAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "selectedPreferenceCollectorId")

    @Volatile
    private var cachedConstructor: Constructor<PreferenceCollectorPayload>? = null

    override fun fromJson(reader: JsonReader): PreferenceCollectorPayload? {
        var activeRegulation: Regulations? = null
        var complianceModuleVersion: String? = null
        var subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null
        var subjectPreferences: MutableMap<String, SubjectPreference>? = null
        var complianceChecks: List<ComplianceCheck>? = null
        var nonIabVendors: List<NonIabVendor>? = null
        var localStorage: Map<String, Any>? = null
        var globalVendorList: GlobalVendorList? = null
        var selectedPreferenceCollectorId: String? = null
        // Each cleared bit marks a property read from JSON; properties whose bit stays set take their defaults
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // An unmatched key yields -1 and leaves its name pending, so the name and its value
            // are both skipped. A repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> {
                    activeRegulation = activeRegulationAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    complianceModuleVersion = complianceModuleVersionAdapter.fromJson(reader)
                    // An explicit JSON null for cMV throws a JsonDataException naming the property
                    // and the key, while a missing cMV falls back to the default.
                    if (complianceModuleVersion == null) {
                        throw Util.unexpectedNull("complianceModuleVersion", "cMV", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    subjectPreferenceCollectors = subjectPreferenceCollectorsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    subjectPreferences = subjectPreferencesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    complianceChecks = complianceChecksAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    nonIabVendors = nonIabVendorsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    localStorage = localStorageAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    globalVendorList = globalVendorListAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    selectedPreferenceCollectorId =
                            selectedPreferenceCollectorIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Clearing all nine bits gives 0xfffffe00. For example, JSON holding only cMV and sP
        // clears bits 1 and 3, leaving 0xfffffff5, so the other seven properties take their
        // defaults through the else branch.
        return if (mask0 == 0xfffffe00.toInt()) {
            // complianceModuleVersion is non-null here, because this branch requires that cMV was
            // read and passed the null check.
            PreferenceCollectorPayload(
                activeRegulation = activeRegulation,
                complianceModuleVersion = complianceModuleVersion as String,
                subjectPreferenceCollectors = subjectPreferenceCollectors,
                subjectPreferences = subjectPreferences,
                complianceChecks = complianceChecks,
                nonIabVendors = nonIabVendors,
                localStorage = localStorage,
                globalVendorList = globalVendorList,
                selectedPreferenceCollectorId = selectedPreferenceCollectorId
            )
        } else {
            // The parameter types follow the declared property order, using the erased List,
            // MutableMap and Map classes. They are followed by the int mask and the marker
            // parameter.
            val constructorToUse = this.cachedConstructor
            ?: PreferenceCollectorPayload::class.java.getDeclaredConstructor(
                Regulations::class.java,
                String::class.java,
                List::class.java,
                MutableMap::class.java,
                List::class.java,
                List::class.java,
                Map::class.java,
                GlobalVendorList::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.cachedConstructor = it }

            // Arguments for absent keys are still null here. The mask, not these values, decides
            // which parameters are replaced by their defaults, and the trailing marker is null.
            constructorToUse.newInstance(
                activeRegulation,
                complianceModuleVersion,
                subjectPreferenceCollectors,
                subjectPreferences,
                complianceChecks,
                nonIabVendors,
                localStorage,
                globalVendorList,
                selectedPreferenceCollectorId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PreferenceCollectorPayload?) {
        // Null is rejected, so callers that need nullable output must wrap this adapter with
        // nullSafe.
        requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        // Each property gets its name written and is passed to its adapter whatever its value, in
        // options order.
        writer.name("aR")
        activeRegulationAdapter.toJson(writer, value.activeRegulation)

        writer.name("cMV")
        complianceModuleVersionAdapter.toJson(writer, value.complianceModuleVersion)

        writer.name("sPC")
        subjectPreferenceCollectorsAdapter.toJson(writer, value.subjectPreferenceCollectors)

        writer.name("sP")
        subjectPreferencesAdapter.toJson(writer, value.subjectPreferences)

        writer.name("cC")
        complianceChecksAdapter.toJson(writer, value.complianceChecks)

        writer.name("nonIAB")
        nonIabVendorsAdapter.toJson(writer, value.nonIabVendors)

        writer.name("lS")
        localStorageAdapter.toJson(writer, value.localStorage)

        writer.name("gvl")
        globalVendorListAdapter.toJson(writer, value.globalVendorList)

        writer.name("sPCID")
        selectedPreferenceCollectorIdAdapter.toJson(writer, value.selectedPreferenceCollectorId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PreferenceCollectorPayload)"
}
