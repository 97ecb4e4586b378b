/*
 * Reads and writes a ComplianceCheck as a JSON object using one Moshi adapter for each property.
 * fromJson matches each key to an index, reads it with that property's adapter, and clears a bit
 * in a mask for each defaulted property it saw. When every defaulted property was present, the
 * object is built with the plain constructor. Otherwise the Kotlin defaults constructor is looked
 * up by reflection, cached in constructorRef, and given the mask so that the missing properties
 * take their declared defaults. toJson writes the properties back in a fixed order.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper
import java.lang.reflect.Constructor

class ComplianceCheckJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ComplianceCheck>() {
    /**
     * The position of each name here is the index that selectName returns, and the when branches
     * in fromJson are keyed to those indices, so reordering this list changes which adapter reads
     * which key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "pM", "eL", "p", "", "")

    private val complianceCheckIdAdapter: JsonAdapter<ComplianceChecks> =
        moshi.adapter(ComplianceChecks::class.java, emptySet(), "")

    private val protectedModeAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "protectedMode")

    private val evaluatorListAdapter: JsonAdapter<List<EvaluatorInfo>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                EvaluatorInfo::class.java
            ), emptySet(), "evaluatorList"
        )

    private val parametersAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java, String::class.java, String::class.java
            ), emptySet(), "parameters"
        )

    private val vendorThirdPartyVendorsAdapter: JsonAdapter<Map<String, List<String>>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Types.newParameterizedType(List::class.java, String::class.java)
            ), emptySet(), "vendorThirdPartyVendors"
        )

    private val sanGateFlagsAdapter: JsonAdapter<List<ThirdPartyVendor>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ThirdPartyVendor::class.java
            ), emptySet(), "sanGateFlags"
        )

    /**
     * Filled on the first fromJson call that needs the defaults constructor and reused afterwards;
     * concurrent first calls may each look it up, and the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<ComplianceCheck>? = null

    override fun fromJson(reader: JsonReader): ComplianceCheck {
        // Starts with every bit set; bit n is cleared when constructor parameter n was read from
        // JSON, and a set bit tells the defaults constructor to use that parameter's default.
        var mask0 = -1
        var complianceCheckId: ComplianceChecks? = null
        var protectedMode: Boolean = false
        var evaluatorList: List<EvaluatorInfo>? = null
        var parameters: Map<String, String>? = null
        var vendorThirdPartyVendors: Map<String, List<String>>? = null
        var sanGateFlags: List<ThirdPartyVendor>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // id has no default, so it clears no mask bit; a JSON null throws here, and an
                    // absent id throws missingProperty on either construction path.
                    complianceCheckId = complianceCheckIdAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("", "id", reader)
                }
                1 -> {
                    protectedMode = protectedModeAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("protectedMode", "pM", reader)
                    // A JSON null for pM throws rather than falling back to false; only an absent
                    // key leads to the default.
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    evaluatorList = evaluatorListAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("evaluatorList", "eL", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    parameters = parametersAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("parameters", "p", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    // These two lists and maps are nullable, so a JSON null is stored as is and
                    // still counts as present for the mask.
                    vendorThirdPartyVendors = vendorThirdPartyVendorsAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    sanGateFlags = sanGateFlagsAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                -1 -> {
                    // Keys that match no option are consumed with their values, so unknown fields
                    // never fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -63 is -1 with bits 1 to 5 cleared (0x3E), meaning all five defaulted keys were read;
        // the casts hold because their adapters throw on null. For example, if only pM is absent,
        // mask0 is -61 and the else branch runs.
        return if (mask0 == -63) {
            ComplianceCheck(
                complianceCheckId ?: throw JsonMissingPropertyHelper.missingProperty("", "id", reader),
                protectedMode,
                evaluatorList as List<EvaluatorInfo>,
                parameters as Map<String, String>,
                vendorThirdPartyVendors,
                sanGateFlags
            )
        } else {
            // The parameter list mirrors the synthetic defaults constructor: the six properties,
            // then the Int mask, then a marker parameter.
            val localConstructor: Constructor<ComplianceCheck> = this.constructorRef
                ?: ComplianceCheck::class.java.getDeclaredConstructor(
                    ComplianceChecks::class.java,
                    Boolean::class.javaPrimitiveType,
                    List::class.java,
                    Map::class.java,
                    Map::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The mask is passed unchanged, and the trailing null fills the marker parameter;
            // parameters whose mask bit is set get their declared defaults instead of the values
            // passed here.
            localConstructor.newInstance(
                complianceCheckId ?: throw JsonMissingPropertyHelper.missingProperty("", "id", reader),
                protectedMode,
                evaluatorList,
                parameters,
                vendorThirdPartyVendors,
                sanGateFlags,
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws; a nullable ComplianceCheck needs this adapter wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: ComplianceCheck?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each property is written in the same order as the options list. For the nullable fields,
        // whether a null entry appears depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        complianceCheckIdAdapter.toJson(writer, value.id)
        writer.name("pM")
        protectedModeAdapter.toJson(writer, value.protectedMode)
        writer.name("eL")
        evaluatorListAdapter.toJson(writer, value.evaluatorList)
        writer.name("p")
        parametersAdapter.toJson(writer, value.parameters)
        writer.name("")
        vendorThirdPartyVendorsAdapter.toJson(writer, value.vendorThirdPartyVendors)
        writer.name("")
        sanGateFlagsAdapter.toJson(writer, value.sanGateFlags)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ComplianceCheck)"
    }
}
