/*
 * Reads and writes PreferenceCollectionCompletedEventData as a JSON object keyed aR, cMV, sPC, sP
 * and cC, handing each value to a Moshi adapter built once per instance. fromJson gathers
 * whichever keys appear into locals and records which ones were present in a bit mask. When all
 * five were seen, it calls the primary constructor directly. Otherwise it uses reflection to call
 * the Kotlin default-argument constructor and passes the mask, so absent fields take their
 * declared defaults. toJson writes all five keys in a fixed order.
 */
package com.a11.compliance.core.analytics

import com.a11.compliance.core.data.internal.persistence.model.ComplianceCheck
import com.a11.compliance.core.data.internal.persistence.model.Regulations
import com.a11.compliance.core.data.internal.persistence.model.SubjectPreference
import com.a11.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor

internal class PreferenceCollectionCompletedEventDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PreferenceCollectionCompletedEventData>() {
    /**
     * The order here is what selectName returns: index 0 is aR through index 4 is cC, matching the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "aR",
            "cMV",
            "sPC",
            "sP",
            "cC",
        )

    /**
     * The last argument names the property only for error messages, and no field has qualifier
     * annotations.
     */
    private val activeRegulationAdapter: JsonAdapter<Regulations?> =
        moshi.adapter(
            Regulations::class.java,
            emptySet(),
            "activeRegulation",
        )

    /**
     * This adapter serves the one non-nullable field, and fromJson turns a JSON null here into an
     * error instead of storing it.
     */
    private val complianceModuleVersionAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "complianceModuleVersion",
        )

    private val subjectPreferenceCollectorsAdapter:
        JsonAdapter<List<SubjectPreferenceCollector>?> =
        moshi.adapter<List<SubjectPreferenceCollector>?>(
            Types.newParameterizedType(
                MutableList::class.java,
                SubjectPreferenceCollector::class.java,
            ),
            emptySet(),
            "subjectPreferenceCollectors",
        )

    private val subjectPreferencesAdapter:
        JsonAdapter<Map<String, SubjectPreference>?> =
        moshi.adapter<Map<String, SubjectPreference>?>(
            Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java,
                SubjectPreference::class.java,
            ),
            emptySet(),
            "subjectPreferences",
        )

    private val complianceChecksAdapter:
        JsonAdapter<List<ComplianceCheck>?> =
        moshi.adapter<List<ComplianceCheck>?>(
            Types.newParameterizedType(
                MutableList::class.java,
                ComplianceCheck::class.java,
            ),
            emptySet(),
            "complianceChecks",
        )

    /**
     * The default-argument constructor is looked up on the first partial read and reused after
     * that. Concurrent first calls may each look it up and store it.
     */
    @Volatile
    private var constructorCache: Constructor<PreferenceCollectionCompletedEventData>? = null

    override fun fromJson(reader: JsonReader): PreferenceCollectionCompletedEventData {
        var activeRegulation: Regulations? = null
        var complianceModuleVersion: String? = null
        var subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null
        var subjectPreferences: Map<String, SubjectPreference>? = null
        var complianceChecks: List<ComplianceCheck>? = null
        // All 32 bits start set, and each recognized key clears its own bit, from bit 0 for aR up
        // to bit 4 for cC. A bit still set tells the synthetic constructor to use that field's
        // default.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    activeRegulation = activeRegulationAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    // A literal null for cMV throws a JsonDataException naming both the property
                    // and the JSON key, whereas a missing cMV falls back to the default.
                    complianceModuleVersion = complianceModuleVersionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "complianceModuleVersion",
                            "cMV",
                            reader,
                        )
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    subjectPreferenceCollectors = subjectPreferenceCollectorsAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    subjectPreferences = subjectPreferencesAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    complianceChecks = complianceChecksAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }

                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All five properties were present, so no defaults are needed
        return if (mask == -32) {
            // This cast cannot fail, because bit 1 is cleared only after a non-null value was
            // assigned.
            PreferenceCollectionCompletedEventData(
                activeRegulation = activeRegulation,
                complianceModuleVersion = complianceModuleVersion as String,
                subjectPreferenceCollectors = subjectPreferenceCollectors,
                subjectPreferences = subjectPreferences,
                complianceChecks = complianceChecks,
            )
        } else {
            // Example: if only cMV and sP are present, mask = -1 & ~2 & ~8 = 0xFFFFFFF5, so aR,
            // sPC and cC take their defaults. The last two parameter types match the synthetic
            // constructor's mask and marker parameters.
            val constructor =
                constructorCache ?: PreferenceCollectionCompletedEventData::class
                    .java
                    .getDeclaredConstructor(
                        Regulations::class.java,
                        String::class.java,
                        List::class.java,
                        Map::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        DefaultConstructorMarker::class.java,
                    ).also { constructorCache = it }

            // The trailing null fills the DefaultConstructorMarker slot, which exists only to keep
            // the synthetic signature distinct.
            constructor.newInstance(
                activeRegulation,
                complianceModuleVersion,
                subjectPreferenceCollectors,
                subjectPreferences,
                complianceChecks,
                mask,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: PreferenceCollectionCompletedEventData?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        // Keys are written in this fixed order whether or not the fields are null.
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

    override fun toString(): String = "GeneratedJsonAdapter(PreferenceCollectionCompletedEventData)"
}
