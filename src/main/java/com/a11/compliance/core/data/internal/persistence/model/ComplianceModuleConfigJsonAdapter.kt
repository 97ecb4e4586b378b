/*
 * Converts ComplianceModuleConfig to and from a JSON object with one Moshi adapter for each
 * property. fromJson records in a bit mask which keys it read. When all five are present, it calls
 * the primary constructor directly. Otherwise it uses the Kotlin defaults constructor through a
 * reflected, cached handle, so that absent keys get their declared defaults. toJson emits all five
 * keys in a fixed order.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper
import java.lang.reflect.Constructor

class ComplianceModuleConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ComplianceModuleConfig>() {
    /**
     * The index of each name must match the branch numbers in fromJson's when, which are also the
     * bit positions cleared in mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("aR", "cMV", "sPC", "sP", "cC")

    /**
     * Regulations is requested as nullable, so a JSON null for aR is accepted and stored as null.
     */
    private val activeRegulationAdapter: JsonAdapter<Regulations?> =
        moshi.adapter(Regulations::class.java, emptySet(), "activeRegulation")

    private val complianceModuleVersionAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "complianceModuleVersion")

    private val subjectPreferenceCollectorsAdapter: JsonAdapter<List<SubjectPreferenceCollector>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                SubjectPreferenceCollector::class.java
            ), emptySet(), "subjectPreferenceCollectors"
        )

    private val subjectPreferencesAdapter: JsonAdapter<Map<String, SubjectPreference>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java, String::class.java,
                SubjectPreference::class.java
            ), emptySet(), "subjectPreferences"
        )

    private val complianceChecksAdapter: JsonAdapter<List<ComplianceCheck>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ComplianceCheck::class.java
            ), emptySet(), "complianceChecks"
        )

    @Volatile
    private var constructorRef: Constructor<ComplianceModuleConfig>? = null

    override fun fromJson(reader: JsonReader): ComplianceModuleConfig {
        // Every property here has a default, so each one owns a mask bit, bits 0 to 4, and is
        // cleared when its key is read.
        var mask0 = -1
        var activeRegulation: Regulations? = null
        var complianceModuleVersion: String? = null
        var subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null
        var subjectPreferences: Map<String, SubjectPreference>? = null
        var complianceChecks: List<ComplianceCheck>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    activeRegulation = activeRegulationAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // Only cMV rejects a JSON null, because its type is non-null; an absent cMV
                    // falls back to "4.0.0" through the defaults constructor.
                    complianceModuleVersion = complianceModuleVersionAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "complianceModuleVersion", "cMV", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    subjectPreferenceCollectors = subjectPreferenceCollectorsAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    subjectPreferences = subjectPreferencesAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    complianceChecks = complianceChecksAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    reader.skipName()
                    // Unknown keys and their values are skipped, so extra JSON fields don't fail
                    // the read.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -32 is -1 with bits 0 to 4 cleared (0x1F), so every key was present. For example, if
        // only cMV is missing, mask0 is -30, bit 1 stays set and the version becomes "4.0.0".
        return if (mask0 == -32) {
            ComplianceModuleConfig(
                activeRegulation,
                complianceModuleVersion as String,
                subjectPreferenceCollectors,
                subjectPreferences,
                complianceChecks
            )
        } else {
            // Looked up once with the five property types plus the Int mask and the marker type,
            // then kept in constructorRef for later calls.
            val localConstructor: Constructor<ComplianceModuleConfig> = this.constructorRef
                ?: ComplianceModuleConfig::class.java.getDeclaredConstructor(
                    Regulations::class.java,
                    String::class.java,
                    List::class.java,
                    Map::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Absent properties are passed as null here; their set mask bits make the constructor
            // use the declared defaults instead of these nulls.
            localConstructor.newInstance(
                activeRegulation,
                complianceModuleVersion,
                subjectPreferenceCollectors,
                subjectPreferences,
                complianceChecks,
                mask0,
                null
            )
        }
    }

    /**
     * Null input throws; callers that may hold a null config must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: ComplianceModuleConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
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
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ComplianceModuleConfig)"
    }
}
