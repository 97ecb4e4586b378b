/*
 * Converts GameTimeRule to and from a JSON object with Moshi, using delegate adapters for the Long
 * date, the optional Int minute limit and the list of PlayInterval. fromJson gathers values by key
 * in any order. It fails if date or playIntervals is absent or null, while maxInGameTimeMinutes
 * may be missing or null. The list adapter is built from a parameterized List of PlayInterval, so
 * element decoding is left to whatever adapter Moshi supplies for PlayInterval.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import ad.factories.MiscAdUtils

import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class GameTimeRuleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GameTimeRule>() {
    private val options =
        JsonReader.Options.of(
            "date",
            "maxInGameTimeMinutes",
            "playIntervals",
        )

    private val longAdapter =
        moshi.adapter<Long>(Long::class.java, emptySet(), "date")
    private val nullableIntAdapter =
        moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "maxInGameTimeMinutes")
    private val listOfPlayIntervalAdapter =
        moshi.adapter<List<PlayInterval>>(
            Types.newParameterizedType(List::class.java, PlayInterval::class.java),
            emptySet(),
            "playIntervals",
        )

    override fun fromJson(reader: JsonReader): GameTimeRule {
        var date: Long? = null
        var maxInGameTimeMinutes: Int? = null
        var playIntervals: List<PlayInterval>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    date = longAdapter.fromJson(reader)
                        ?: throw JsonMissingPropertyHelper.unexpectedNull("date", "date", reader)
                }
                1 -> {
                    maxInGameTimeMinutes = nullableIntAdapter.fromJson(reader)
                }
                2 -> {
                    // A playIntervals that is present but null fails with unexpectedNull, while an
                    // empty array is accepted as an empty list.
                    playIntervals =
                        listOfPlayIntervalAdapter.fromJson(reader)
                            ?: throw JsonMissingPropertyHelper.unexpectedNull("playIntervals", "playIntervals", reader)
                }
                -1 -> {
                    // Keys outside options are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // maxInGameTimeMinutes is passed through unchanged, so a rule without that key gets a null
        // limit.
        return GameTimeRule(
            date = date ?: throw JsonMissingPropertyHelper.missingProperty("date", "date", reader),
            maxInGameTimeMinutes = maxInGameTimeMinutes,
            playIntervals = playIntervals
                ?: throw JsonMissingPropertyHelper.missingProperty("playIntervals", "playIntervals", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: GameTimeRule?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("date")
        // The date, its adapter and the name of the following property all go to MiscAdUtils, so
        // this method does not write the maxInGameTimeMinutes name itself.
        MiscAdUtils.writeLongJson(value_.date, longAdapter, writer, "maxInGameTimeMinutes")
        nullableIntAdapter.toJson(writer, value_.maxInGameTimeMinutes)
        writer.name("playIntervals")
        listOfPlayIntervalAdapter.toJson(writer, value_.playIntervals)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GameTimeRule)"
}
