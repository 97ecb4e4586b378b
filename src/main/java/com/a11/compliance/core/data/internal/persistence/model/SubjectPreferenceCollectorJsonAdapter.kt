/*
 * Converts SubjectPreferenceCollector to and from JSON with Moshi, using one delegate adapter per
 * property type. fromJson reads keys in any order into locals and clears one mask bit per key
 * seen. If all eleven keys were present it calls the primary constructor; otherwise it uses
 * reflection to call the Kotlin default-arguments constructor, which fills each absent property
 * with its declared default. That constructor is looked up once and cached in a volatile field.
 * toJson writes the properties in declaration order.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import ad.factories.MiscAdUtils
import com.squareup.moshi.internal.Util.unexpectedNull
import kotlin.jvm.internal.DefaultConstructorMarker

internal class SubjectPreferenceCollectorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubjectPreferenceCollector>() {
    /**
     * The position of each name here is what selectName returns, so it must stay in step with the
     * when branches 0 to 10 and with the bit each branch clears (bit i for name i).
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "v", "e", "s", "dE", "c", "tUC", "m", "sId", "p", "qP")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "editable")

    /**
     * Types.newParameterizedType builds the generic List<EvaluatorInfo> type so Moshi can supply
     * an element-aware adapter, and the two map adapters below are built the same way.
     */
    private val nullableListOfEvaluatorInfoAdapter:
            JsonAdapter<List<EvaluatorInfo>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, EvaluatorInfo::class.java),
            emptySet(), "dependsOnEvaluators")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.java), emptySet(), "payload")

    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            String::class.java), emptySet(), "queryParams")

    @Volatile
    private var cachedConstructor: Constructor<SubjectPreferenceCollector>? = null

    override fun fromJson(reader: JsonReader): SubjectPreferenceCollector {
        // All bits set means every property still takes its default. For example, input
        // {"id":"a","s":true} clears the bits worth 1 and 8, leaving 9.inv(), which is -10.
        var localMask0 = -1
        reader.beginObject()
        var localId: String? = null
        var localVersion: String? = null
        // These false starting values matter only when the key is present. For an absent key the
        // mask bit stays set and the defaults constructor uses the declared default instead, so a
        // missing "m" still yields mandatoryToShow = true.
        var localEditable: Boolean? = false
        var localShow: Boolean? = false
        var localDependsOnEvaluators: List<EvaluatorInfo>? = null
        var localContent: String? = null
        var localTriggerUpdateConfiguration: Boolean? = false
        var localMandatoryToShow: Boolean? = false
        var localScreenId: String? = null
        var localPayload: Map<String, Any>? = null
        var localQueryParams: Map<String, String>? = null
        // A repeated key is read again and the later value replaces the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    localId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("", "id", reader
                    )
                    localMask0 = localMask0 and 1.inv()
                }
                1 -> { // Nonnull property 'version' has null at JSON
                    localVersion = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("version", "v", reader)
                    localMask0 = localMask0 and 2.inv()
                }
                2 -> { // Nonnull property 'editable' has null at JSON
                    localEditable = booleanAdapter.fromJson(reader)
                        ?: throw unexpectedNull("editable", "e", reader)
                    localMask0 = localMask0 and 4.inv()
                }
                3 -> { // Nonnull property 'show' has null at JSON
                    localShow = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("show", "s", reader)
                    localMask0 = localMask0 and 8.inv()
                }
                // The list is nullable, so an explicit JSON null is accepted and still counts as
                // present, clearing its bit; the same holds for "p" and "qP".
                4 -> localDependsOnEvaluators = nullableListOfEvaluatorInfoAdapter.fromJson(reader
                )
                    .also { localMask0 = localMask0 and 16.inv() }
                5 -> { // Nonnull property 'content' has null at JSON
                    localContent = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("content", "c", reader)
                    localMask0 = localMask0 and 32.inv()
                }
                6 -> { // Nonnull property 'triggerUpdateConfiguration' has null at JSON
                    localTriggerUpdateConfiguration = booleanAdapter.fromJson(reader)
                        ?: throw unexpectedNull("triggerUpdateConfiguration", "tUC", reader)
                    localMask0 = localMask0 and 64.inv()
                }
                7 -> { // Nonnull property 'mandatoryToShow' has null at JSON
                    localMandatoryToShow = booleanAdapter.fromJson(reader)
                        ?: throw unexpectedNull("mandatoryToShow", "m", reader)
                    localMask0 = localMask0 and 128.inv()
                }
                8 -> { // Nonnull property 'screenId' has null at JSON
                    localScreenId = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("screenId", "sId", reader)
                    localMask0 = localMask0 and 256.inv()
                }
                9 -> localPayload = nullableMapOfStringAnyAdapter.fromJson(reader)
                    .also { localMask0 = localMask0 and 512.inv() }
                10 -> localQueryParams = nullableMapOfStringStringAdapter.fromJson(reader
                )
                    .also { localMask0 = localMask0 and 1024.inv() }
                -1 -> { // Unknown name, skip it
                    // The unknown key and its whole value, nested or not, are discarded so reading
                    // resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every property was read, so no defaults are needed
        if (localMask0 == 2047.inv()) {
            // 2047 is eleven one-bits, so this matches only when every key was read. Each
            // non-nullable local was then either assigned a non-null value or its read threw,
            // which is what the casts rely on.
            return SubjectPreferenceCollector(
                id = localId as String,
                version = localVersion as String,
                editable = localEditable as Boolean,
                show = localShow as Boolean,
                dependsOnEvaluators = localDependsOnEvaluators,
                content = localContent as String,
                triggerUpdateConfiguration = localTriggerUpdateConfiguration as Boolean,
                mandatoryToShow = localMandatoryToShow as Boolean,
                screenId = localScreenId as String,
                payload = localPayload,
                queryParams = localQueryParams
            )
        }
        val constructorToUse = this.cachedConstructor
        // Looks up the synthetic constructor Kotlin generates for default arguments, whose
        // signature is the eleven property types followed by an int mask and a
        // DefaultConstructorMarker.
        val constructor = constructorToUse ?:
                SubjectPreferenceCollector::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Boolean::class.java,
                    Boolean::class.java,
                    List::class.java, String::class.java,
                    Boolean::class.java,
                    Boolean::class.java, String::class.java, Map::class.java, Map::class.java,
                    Integer.TYPE, DefaultConstructorMarker::class.java
                )
                    .also { this.cachedConstructor = it }
        // The mask goes in the int slot and null in the marker slot; for every bit still set, the
        // constructor ignores the passed local and evaluates that property's default instead.
        return constructor.newInstance(
            localId, 
            localVersion, 
            localEditable, 
            localShow, 
            localDependsOnEvaluators, 
            localContent, 
            localTriggerUpdateConfiguration, 
            localMandatoryToShow, 
            localScreenId, 
            localPayload, 
            localQueryParams, 
            localMask0, 
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: SubjectPreferenceCollector?) {
        // Null is rejected rather than written as JSON null, so callers that need null must wrap
        // this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("v")
        stringAdapter.toJson(writer, value.version)
        writer.name("e")
        // No writer.name call appears for "s", "dE", "m" or "sId" in this method; each of those
        // keys is passed as the last argument to MiscAdUtils.writeBooleanJsonField together with
        // the boolean written before it.
        MiscAdUtils.writeBooleanJsonField(value.editable, booleanAdapter, writer, "s")
        MiscAdUtils.writeBooleanJsonField(value.show, booleanAdapter, writer, "dE")
        nullableListOfEvaluatorInfoAdapter.toJson(writer, value.dependsOnEvaluators)
        writer.name("c")
        stringAdapter.toJson(writer, value.content)
        writer.name("tUC")
        MiscAdUtils.writeBooleanJsonField(value.triggerUpdateConfiguration, booleanAdapter, writer, "m")
        MiscAdUtils.writeBooleanJsonField(value.mandatoryToShow, booleanAdapter, writer, "sId")
        stringAdapter.toJson(writer, value.screenId)
        writer.name("p")
        nullableMapOfStringAnyAdapter.toJson(writer, value.payload)
        writer.name("qP")
        nullableMapOfStringStringAdapter.toJson(writer, value.queryParams)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SubjectPreferenceCollector)"
}
