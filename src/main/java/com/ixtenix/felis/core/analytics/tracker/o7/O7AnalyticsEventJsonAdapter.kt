/*
 * Converts O7AnalyticsEvent to and from the short-keyed JSON object used by Moshi. fromJson walks
 * the object once, matches each key against options by index, keeps values in local nullables,
 * then checks the required ones and builds the event. When seqNum was present it calls the
 * constructor directly; otherwise it reaches Kotlin's synthetic defaults constructor by reflection
 * and caches it in constructorRef. toJson writes the same keys in a fixed order and never touches
 * immediate, so a round trip resets it to false.
 */
package com.ixtenix.felis.core.analytics.tracker.o7

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Every sub-adapter is resolved once from the given Moshi here and reused by each fromJson and
 * toJson call.
 */
class O7AnalyticsEventJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<O7AnalyticsEvent>() {
    /**
     * A key's position here is the number selectName returns, and the when branches in fromJson
     * depend on it: "seqNum" is 0 and "oDE" is 17. Inserting a key anywhere but the end shifts
     * every later branch. immediate is absent, so an incoming "immediate" key is skipped as
     * unknown.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "seqNum",
        "gid",
        "eid",
        "rts",
        "p1",
        "p2",
        "p3",
        "p4",
        "p5",
        "data",
        "reportingId",
        "res",
        "appVersion",
        "sid",
        "usid",
        "wifi",
        "rtzo",
        "oDE",
    )

    /**
     * Shared by seqNum, wifi and rtzo; Int::class.java is the primitive int type.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "sequenceNumber",
    )

    /**
     * Used for the non-null String fields, whose call sites turn a JSON null into an exception
     * through Util.unexpectedNull.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "groupId",
    )

    /**
     * Boxed Long, so a JSON null decodes to null; shared by rts, p3, p4, res and usid.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "timeStamp",
    )

    /**
     * Requests the same String type as stringAdapter; the callers simply keep a null result
     * instead of throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "param1",
    )

    /**
     * Primitive long, used only for sid, the one non-null Long field.
     */
    private val primitiveLongAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(),
        "sessionId",
    )

    /**
     * Boxed Boolean so that oDE may decode to null.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "isOnDemand",
    )

    /**
     * Holds the reflective defaults constructor after the first lookup; volatile makes a stored
     * value visible to other threads, and if two threads race, each stores an equivalent
     * Constructor.
     */
    @Volatile
    private var constructorRef: Constructor<O7AnalyticsEvent>? = null

    override fun fromJson(reader: JsonReader): O7AnalyticsEvent {
        // A set bit i tells the synthetic constructor to use the default for parameter i; -1
        // starts with every bit set, covering sequenceNumber at bit 0 and immediate at bit 18.
        var mask0 = -1
        // If seqNum never arrives, bit 0 stays set and the constructor ignores this 0 in favour of
        // its own default.
        var sequenceNumber: Int? = 0
        var groupId: String? = null
        var eventId: String? = null
        var timeStamp: Long? = null
        var param1: String? = null
        var param2: String? = null
        var param3: Long? = null
        var param4: Long? = null
        var param5: String? = null
        var data: String? = null
        var reportingId: String? = null
        var elapsedTime: Long? = null
        var appVersion: String? = null
        var sessionId: Long? = null
        var engineSessionId: Long? = null
        var network: Int? = null
        var timeZoneOffset: Int? = null
        var isOnDemand: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A result of -1 means the key is not in options.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value must be consumed, or the next hasNext and
                    // selectName would start from the unread value.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A later duplicate key overwrites the earlier value, here and in every
                    // branch. An explicit JSON null for a non-null field fails at once with
                    // unexpectedNull, while an absent key fails only after endObject with
                    // missingProperty.
                    sequenceNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "sequenceNumber",
                        "seqNum",
                        reader
                    )
                    // Clears bit 0 so the constructor takes the decoded value: -1 becomes
                    // 0xfffffffe, which is -2 as an Int.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    groupId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "groupId",
                        "gid",
                        reader
                    )
                }

                2 -> {
                    eventId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "eventId",
                        "eid", reader,
                    )
                }

                3 -> {
                    timeStamp = longAdapter.fromJson(reader)
                }

                4 -> {
                    param1 = nullableStringAdapter.fromJson(reader)
                }

                5 -> {
                    param2 = nullableStringAdapter.fromJson(reader)
                }

                6 -> {
                    param3 = longAdapter.fromJson(reader)
                }

                7 -> {
                    param4 = longAdapter.fromJson(reader)
                }

                8 -> {
                    param5 = nullableStringAdapter.fromJson(reader)
                }

                9 -> {
                    data = nullableStringAdapter.fromJson(reader)
                }

                10 -> {
                    reportingId = nullableStringAdapter.fromJson(reader)
                }

                11 -> {
                    elapsedTime = longAdapter.fromJson(reader)
                }

                12 -> {
                    appVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "appVersion", "appVersion",
                        reader
                    )
                }

                13 -> {
                    sessionId = primitiveLongAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "sessionId",
                        "sid",
                        reader
                    )
                }

                14 -> {
                    engineSessionId = longAdapter.fromJson(reader)
                }

                15 -> {
                    network = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "network",
                        "wifi",
                        reader
                    )
                }

                16 -> {
                    timeZoneOffset = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "timeZoneOffset",
                        "rtzo",
                        reader
                    )
                }

                17 -> {
                    isOnDemand = booleanAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Only bit 0 is ever cleared, so this holds exactly when seqNum was read; immediate then
        // takes its Kotlin default of false.
        if (mask0 == 0xfffffffe.toInt()) {
            // sequenceNumber was read, so the constructor can be called directly
            return O7AnalyticsEvent(
                sequenceNumber = sequenceNumber as Int,
                groupId = groupId ?: throw Util.missingProperty("groupId", "gid", reader),
                eventId = eventId ?: throw Util.missingProperty("eventId", "eid", reader),
                timeStamp = timeStamp,
                param1 = param1,
                param2 = param2,
                param3 = param3,
                param4 = param4,
                param5 = param5,
                data = data,
                reportingId = reportingId,
                elapsedTime = elapsedTime,
                appVersion = appVersion ?: throw Util.missingProperty("appVersion", "appVersion", reader),
                sessionId = sessionId ?: throw Util.missingProperty("sessionId", "sid", reader),
                engineSessionId = engineSessionId,
                network = network ?: throw Util.missingProperty("network", "wifi", reader),
                timeZoneOffset = timeZoneOffset ?: throw Util.missingProperty("timeZoneOffset", "rtzo", reader),
                isOnDemand = isOnDemand,
            )
        }
        // Reading the field once into a local keeps the null check and the use on the same value.
        val localConstructor = constructorRef
        // newInstance gets arguments in the constructor's order; the sequenceNumber passed is
        // ignored because bit 0 is set, the false for immediate is replaced by the default because
        // bit 18 is never cleared, and the trailing null fills the marker slot.
        return if (localConstructor == null) {
            // This list must match the synthetic constructor: the 19 property types in declaration
            // order, then the Int mask and the marker. Adding, removing or reordering a property
            // of O7AnalyticsEvent without updating it makes getDeclaredConstructor throw
            // NoSuchMethodException.
            val constructor = O7AnalyticsEvent::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                Long::class.javaObjectType,
                String::class.java,
                Long::class.javaPrimitiveType,
                Long::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Boolean::class.javaObjectType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            constructorRef = constructor
            constructor

        } else {
            localConstructor
        }.newInstance(
            sequenceNumber,
            groupId ?: throw Util.missingProperty("groupId", "gid", reader),
            eventId ?: throw Util.missingProperty("eventId", "eid", reader),
            timeStamp,
            param1,
            param2,
            param3,
            param4,
            param5,
            data,
            reportingId,
            elapsedTime,
            appVersion ?: throw Util.missingProperty("appVersion", "appVersion", reader),
            sessionId ?: throw Util.missingProperty("sessionId", "sid", reader),
            engineSessionId,
            network ?: throw Util.missingProperty("network", "wifi", reader),
            timeZoneOffset ?: throw Util.missingProperty("timeZoneOffset", "rtzo", reader),
            isOnDemand,
            false,
            mask0,
            null,
        )
    }

    /**
     * Writes keys in the same order as options, leaving out immediate. A null field is handed to
     * the writer as a JSON null, which Moshi's writer omits along with its key unless
     * serializeNulls is enabled.
     */
    override fun toJson(writer: JsonWriter, value: O7AnalyticsEvent?) {
        // A null event is rejected rather than written as JSON null; the adapter must be wrapped
        // in nullSafe() to accept one.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("seqNum")
        intAdapter.toJson(writer, value.sequenceNumber)
        writer.name("gid")
        stringAdapter.toJson(writer, value.groupId)
        writer.name("eid")
        stringAdapter.toJson(writer, value.eventId)
        writer.name("rts")
        longAdapter.toJson(writer, value.timeStamp)
        writer.name("p1")
        nullableStringAdapter.toJson(writer, value.param1)
        writer.name("p2")
        nullableStringAdapter.toJson(writer, value.param2)
        writer.name("p3")
        longAdapter.toJson(writer, value.param3)
        writer.name("p4")
        longAdapter.toJson(writer, value.param4)
        writer.name("p5")
        nullableStringAdapter.toJson(writer, value.param5)
        writer.name("data")
        nullableStringAdapter.toJson(writer, value.data)
        writer.name("reportingId")
        nullableStringAdapter.toJson(writer, value.reportingId)
        writer.name("res")
        longAdapter.toJson(writer, value.elapsedTime)
        writer.name("appVersion")
        stringAdapter.toJson(writer, value.appVersion)
        writer.name("sid")
        primitiveLongAdapter.toJson(writer, value.sessionId)
        writer.name("usid")
        longAdapter.toJson(writer, value.engineSessionId)
        writer.name("wifi")
        intAdapter.toJson(writer, value.network)
        writer.name("rtzo")
        intAdapter.toJson(writer, value.timeZoneOffset)
        writer.name("oDE")
        booleanAdapter.toJson(writer, value.isOnDemand)
        writer.endObject()
    }

    /**
     * Capacity 39 covers the 38 characters of "GeneratedJsonAdapter(O7AnalyticsEvent)".
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter")
        append('(')
        append("O7AnalyticsEvent")
        append(')')
    }
}
