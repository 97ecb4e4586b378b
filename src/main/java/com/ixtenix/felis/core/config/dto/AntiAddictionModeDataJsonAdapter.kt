/*
 * Reads and writes AntiAddictionModeData as a JSON object by matching each member name against one
 * Options table and handing its value to an adapter for its type. fromJson keeps each field in a
 * nullable local as it turns up, in any order, and skips unknown names. It builds the data class
 * only after the object closes, throwing if a required field never appeared; a JSON null throws at
 * once. toJson writes all five fields in a fixed order and rejects a null value, so nullable
 * output needs the adapter wrapped with nullSafe().
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AntiAddictionModeDataJsonAdapter(moshi: Moshi) : JsonAdapter<AntiAddictionModeData>() {
    /**
     * selectName returns the index of the matching entry, so this order must line up with the when
     * branches in fromJson; reordering one without the other would send values into the wrong
     * fields.
     */
    private val options = JsonReader.Options.of(
            "",
            "",
            "",
            "",
            ""
    )

    private val ageGroupTypeAdapter = moshi.adapter<String>(String::class.java, emptySet(), "ageGroupType")
    private val maxIapPriceAdapter = moshi.adapter<Double>(Double::class.java, emptySet(), "maxIapPrice")
    private val maxInGameTimeMinutesAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "maxInGameTimeMinutes")
    /**
     * Types.newParameterizedType gives Moshi the element type GameTimeRuleData, so it can choose
     * the element adapter instead of treating the list as raw.
     */
    private val gameTimeRulesAdapter = moshi.adapter<List<GameTimeRuleData>>(Types.newParameterizedType(List::class.java, GameTimeRuleData::class.java), emptySet(), "gameTimeRules")

    override fun fromJson(reader: JsonReader): AntiAddictionModeData {
        var ageGroupType: String? = null
        var maxIapPrice: Double? = null
        var maxMonthlyExpenditure: Double? = null
        var maxInGameTimeMinutes: Int? = null
        var gameTimeRules: List<GameTimeRuleData>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> ageGroupType = ageGroupTypeAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("ageGroupType", "", reader)
                1 -> maxIapPrice = maxIapPriceAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("maxIapPrice", "", reader)
                // The Double adapter declared for maxIapPrice also decodes this field, since both
                // are Double.
                2 -> maxMonthlyExpenditure = maxIapPriceAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("maxMonthlyExpenditure", "", reader)
                3 -> maxInGameTimeMinutes = maxInGameTimeMinutesAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("maxInGameTimeMinutes", "", reader)
                4 -> gameTimeRules = gameTimeRulesAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("gameTimeRules", "", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, nested objects or arrays included, so
                    // the loop resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing-field checks wait until here so input order does not matter; a repeated name has
        // already overwritten its earlier value, so the last one wins.
        return AntiAddictionModeData(
                ageGroupType = ageGroupType ?: throw com.squareup.moshi.internal.Util.missingProperty("ageGroupType", "", reader),
                maxIapPrice = maxIapPrice ?: throw com.squareup.moshi.internal.Util.missingProperty("maxIapPrice", "", reader),
                maxMonthlyExpenditure = maxMonthlyExpenditure ?: throw com.squareup.moshi.internal.Util.missingProperty("maxMonthlyExpenditure", "", reader),
                maxInGameTimeMinutes = maxInGameTimeMinutes ?: throw com.squareup.moshi.internal.Util.missingProperty("maxInGameTimeMinutes", "", reader),
                gameTimeRules = gameTimeRules ?: throw com.squareup.moshi.internal.Util.missingProperty("gameTimeRules", "", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AntiAddictionModeData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("")
        ageGroupTypeAdapter.toJson(writer, value_.ageGroupType)
        writer.name("")
        maxIapPriceAdapter.toJson(writer, value_.maxIapPrice)
        writer.name("")
        // The shared Double adapter writes this second price field too.
        maxIapPriceAdapter.toJson(writer, value_.maxMonthlyExpenditure)
        writer.name("")
        maxInGameTimeMinutesAdapter.toJson(writer, value_.maxInGameTimeMinutes)
        writer.name("")
        gameTimeRulesAdapter.toJson(writer, value_.gameTimeRules)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(AntiAddictionModeData)"
}
