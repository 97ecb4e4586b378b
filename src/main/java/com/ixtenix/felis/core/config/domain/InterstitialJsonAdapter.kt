/*
 * Converts an Interstitial to and from a JSON object with Moshi and treats all eight properties as
 * required. fromJson keeps one nullable local per property and fills it when that key is read.
 * After the object closes, it hands each local to the constructor and throws if any is still null.
 * No defaults are involved, so there is no mask and no reflective constructor. toJson writes the
 * properties in the same order as the options table and then closes the object.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import ad.factories.MiscAdUtils

import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class InterstitialJsonAdapter(moshi: Moshi) :
    JsonAdapter<Interstitial>() {

    /**
     * Position n is the index selectName returns, and it must match when-branch n in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "loadFailDelay",
        "firstRunDelay",
        "sessionStartLoadDelay",
        "nextLoadDelay",
        "sessionStartShowDelay",
        "nextShowDelay",
        "initialWaitSessions",
        "validTransitionList"
    )
    /**
     * A single Long adapter is shared by all six delay properties; the name argument only labels
     * Moshi's diagnostics.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType,
            emptySet(),
            "loadFailDelay"
        )
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType,
            emptySet(),
            "initialWaitSessions"
        )
    private val transitionListAdapter: JsonAdapter<List<Transition>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Transition::class.java),
            emptySet(),
            "validTransitionList"
        )

    override fun fromJson(reader: JsonReader): Interstitial {
        // A local starts as null to mean "not seen yet". Because a JSON null is rejected as soon
        // as it is read, a null left after the loop can only mean that the key was absent.
        var loadFailDelay: Long? = null
        var firstRunDelay: Long? = null
        var sessionStartLoadDelay: Long? = null
        var nextLoadDelay: Long? = null
        var sessionStartShowDelay: Long? = null
        var nextShowDelay: Long? = null
        var initialWaitSessions: Int? = null
        var validTransitionList: List<Transition>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for any property throws unexpectedNull immediately. A key that
                // appears twice is read twice, and the later value wins.
                0 -> loadFailDelay = longAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                    "loadFailDelay", "loadFailDelay", reader
                )
                1 -> firstRunDelay = longAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                    "firstRunDelay", "firstRunDelay", reader
                )
                2 -> sessionStartLoadDelay =
                    longAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "sessionStartLoadDelay",
                        "sessionStartLoadDelay",
                        reader
                    )
                3 -> nextLoadDelay = longAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                    "nextLoadDelay", "nextLoadDelay", reader
                )
                4 -> sessionStartShowDelay =
                    longAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "sessionStartShowDelay",
                        "sessionStartShowDelay",
                        reader
                    )
                5 -> nextShowDelay = longAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                    "nextShowDelay", "nextShowDelay", reader
                )
                6 -> initialWaitSessions = intAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                    "initialWaitSessions",
                    "initialWaitSessions", reader
                )
                7 -> validTransitionList =
                    transitionListAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "validTransitionList",
                        "validTransitionList", reader
                    )
            }
        }
        reader.endObject()
        // Arguments are evaluated in declaration order, so the first absent property is the one
        // reported. Example: an object with every key except nextShowDelay and initialWaitSessions
        // parses through endObject and then fails at nextShowDelay with missingProperty. Values
        // are not range-checked, so negative delays or an empty validTransitionList pass through
        // unchanged.
        return Interstitial(
            loadFailDelay = loadFailDelay
                ?: throw JsonMissingPropertyHelper.missingProperty(
                    "loadFailDelay", "loadFailDelay", reader
                ),
            firstRunDelay = firstRunDelay
                ?: throw JsonMissingPropertyHelper.missingProperty(
                    "firstRunDelay", "firstRunDelay", reader
                ),
            sessionStartLoadDelay = sessionStartLoadDelay
                ?: throw JsonMissingPropertyHelper.missingProperty(
                    "sessionStartLoadDelay", "sessionStartLoadDelay", reader
                ),
            nextLoadDelay = nextLoadDelay
                ?: throw JsonMissingPropertyHelper.missingProperty(
                    "nextLoadDelay", "nextLoadDelay", reader
                ),
            sessionStartShowDelay = sessionStartShowDelay
                ?: throw JsonMissingPropertyHelper.missingProperty(
                    "sessionStartShowDelay", "sessionStartShowDelay", reader
                ),
            nextShowDelay = nextShowDelay
                ?: throw JsonMissingPropertyHelper.missingProperty(
                    "nextShowDelay", "nextShowDelay", reader
                ),
            initialWaitSessions = initialWaitSessions
                ?: throw JsonMissingPropertyHelper.missingProperty(
                    "initialWaitSessions", "initialWaitSessions",
                    reader
                ),
            validTransitionList = validTransitionList
                ?: throw JsonMissingPropertyHelper.missingProperty(
                    "validTransitionList", "validTransitionList",
                    reader
                )
        )
    }

    /**
     * A null value throws instead of being written as JSON null; wrap the adapter with nullSafe to
     * write nullable values.
     */
    override fun toJson(writer: JsonWriter, value_: Interstitial?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("loadFailDelay")
        // Each writeLongJson or writeIntJson call receives the value, its adapter, the writer and
        // the name of the property that follows it, so only the first name is written directly.
        // Adding or reordering properties means updating these name arguments together with
        // options.
        MiscAdUtils.writeLongJson(value_.loadFailDelay, longAdapter, writer, "firstRunDelay")
        MiscAdUtils.writeLongJson(value_.firstRunDelay, longAdapter, writer, "sessionStartLoadDelay")
        MiscAdUtils.writeLongJson(value_.sessionStartLoadDelay, longAdapter, writer, "nextLoadDelay")
        MiscAdUtils.writeLongJson(value_.nextLoadDelay, longAdapter, writer, "sessionStartShowDelay")
        MiscAdUtils.writeLongJson(value_.sessionStartShowDelay, longAdapter, writer, "nextShowDelay")
        MiscAdUtils.writeLongJson(value_.nextShowDelay, longAdapter, writer, "initialWaitSessions")
        MiscAdUtils.writeIntJson(value_.initialWaitSessions, intAdapter, writer, "validTransitionList")
        transitionListAdapter.toJson(writer, value_.validTransitionList)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Interstitial)"
    }
}
