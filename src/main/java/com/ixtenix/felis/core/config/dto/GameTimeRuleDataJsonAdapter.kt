/*
 * Converts GameTimeRuleData to and from a JSON object with short keys through Moshi. fromJson
 * walks the object once and stores each recognised value in a local, then builds the data object
 * after endObject. toJson writes the fields back in declaration order. Three delegate adapters,
 * created once from the Moshi instance, do the per-field work.
 */
package com.ixtenix.felis.core.config.dto

import ad.factories.MiscAdUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class GameTimeRuleDataJsonAdapter(moshi: Moshi) : JsonAdapter<GameTimeRuleData>() {
    /**
     * Positions here drive the when in fromJson: 0 is date, 1 is maxInGameTimeMinutes, 2 is
     * playIntervals, and -1 means a name outside this list.
     */
    private val options = JsonReader.Options.of("d", "", "pIs")

    private val dateAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType, emptySet(), "date")

    /**
     * Uses the object type rather than the primitive, so a JSON null reads as a null Int and
     * maxInGameTimeMinutes stays optional.
     */
    private val maxInGameTimeMinutesAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "maxInGameTimeMinutes")

    private val playIntervalsAdapter = moshi.adapter<List<PlayIntervalData>>(Types.newParameterizedType(List::class.java, PlayIntervalData::class.java), emptySet(), "playIntervals")

    override fun fromJson(reader: JsonReader): GameTimeRuleData {
        var date: Long? = null
        var maxInGameTimeMinutes: Int? = null
        var playIntervals: List<PlayIntervalData>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    date = dateAdapter.fromJson(reader)
                    // An explicit JSON null for a required field fails here at once. An absent
                    // field only fails after the loop.
                    if (date == null) {
                        throw JsonMissingPropertyHelper.unexpectedNull("date", "d", reader)
                    }
                }
                1 -> maxInGameTimeMinutes = maxInGameTimeMinutesAdapter.fromJson(reader)
                2 -> {
                    playIntervals = playIntervalsAdapter.fromJson(reader)
                    if (playIntervals == null) {
                        throw JsonMissingPropertyHelper.unexpectedNull("playIntervals", "pIs", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent required keys throw missingProperty here. If a key appears twice, the later value
        // wins because each pass overwrites the local.
        return GameTimeRuleData(
            date = date ?: throw JsonMissingPropertyHelper.missingProperty("date", "d", reader),
            maxInGameTimeMinutes = maxInGameTimeMinutes,
            playIntervals = playIntervals ?: throw JsonMissingPropertyHelper.missingProperty("playIntervals", "pIs", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: GameTimeRuleData?) {
        // Null is refused before beginObject, so nothing is written for it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("d")
        // Writes the value, then the next field's name.
        MiscAdUtils.writeLongJson(value_.date, dateAdapter, writer, "")
        maxInGameTimeMinutesAdapter.toJson(writer, value_.maxInGameTimeMinutes)
        writer.name("pIs")
        playIntervalsAdapter.toJson(writer, value_.playIntervals)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GameTimeRuleData)"
}
