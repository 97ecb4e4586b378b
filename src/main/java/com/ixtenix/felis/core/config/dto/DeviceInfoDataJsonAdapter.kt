/*
 * Reads and writes DeviceInfoData as a JSON object, passing each of its four properties to an
 * adapter built once from the shared Moshi instance. fromJson uses a bitmask to record which
 * defaulted properties were present. If both were present it calls the primary constructor;
 * otherwise it calls Kotlin's synthetic defaults constructor, found by reflection and cached.
 * toJson writes all four keys in a fixed order.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper
import java.lang.reflect.Constructor

class DeviceInfoDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeviceInfoData>() {

    /**
     * selectName returns the index of a matched key in this list, so the order here must match the
     * branches in fromJson: 0 display obstructions, 1 notifications, 2 the boolean, 3 the ANR
     * watchdog.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("dOI", "dNs", "", "aWD")

    private val displayObstructionsInfoAdapter: JsonAdapter<DisplayObstructionsInfoData> =
        moshi.adapter(
            DisplayObstructionsInfoData::class.java,
            emptySet(),
            "displayObstructionsInfo"
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "disableNotifications"
        )

    /**
     * Uses the boxed type so that a JSON null can pass through to the nullable Boolean constructor
     * argument.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "batchBigQueryEvents"
        )

    private val anrWatchDogDataAdapter: JsonAdapter<AnrWatchDogData> =
        moshi.adapter(
            AnrWatchDogData::class.java,
            emptySet(),
            ""
        )

    @Volatile
    private var constructorCache: Constructor<DeviceInfoData>? = null

    @Suppress("NAME_SHADOWING")
    override fun fromJson(
        reader: JsonReader,
    ): DeviceInfoData {
        var displayObstructionsInfo: DisplayObstructionsInfoData? = null
        var disableNotifications: String? = null
        var batchBigQueryEvents: Boolean? = null
        var anrWatchDog: AnrWatchDogData? = null

        // All bits start set. Bits 0 and 3 are cleared when the display obstructions and ANR
        // watchdog keys are read, and a bit left set tells the synthetic constructor to use that
        // parameter's default.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Consumes an unknown key together with its value so the loop lands on the
                    // next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    displayObstructionsInfo = displayObstructionsInfoAdapter.fromJson(reader)
                    mask = mask and (0x01.inv())
                }
                1 -> {
                    disableNotifications = stringAdapter.fromJson(reader)
                }
                2 -> {
                    batchBigQueryEvents = booleanAdapter.fromJson(reader)
                }
                3 -> {
                    anrWatchDog = anrWatchDogDataAdapter.fromJson(reader)
                    mask = mask and (0x08.inv())
                }
            }
        }
        reader.endObject()

        // Both defaulted properties present: use the primary constructor
        return if (mask == 0x09.inv()) {
            DeviceInfoData(
                displayObstructionsInfo,
                disableNotifications,
                batchBigQueryEvents,
                anrWatchDog
            )
        } else {
            // The parameter types must match the declared constructor exactly, including the boxed
            // Boolean, the int mask and the marker type, or getDeclaredConstructor throws.
            val localConstructor = constructorCache
                ?: DeviceInfoData::class.java.getDeclaredConstructor(
                    DisplayObstructionsInfoData::class.java,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    AnrWatchDogData::class.java,
                    Int::class.javaPrimitiveType,
                    JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER
                )!!
                    .also { constructorCache = it }
            // For example, if only "dOI" is present the mask is -1 and ~0x01 = -2, so bit 3 is
            // still set and anrWatchDog takes its default. The trailing null fills the marker
            // parameter.
            localConstructor.newInstance(
                displayObstructionsInfo,
                disableNotifications,
                batchBigQueryEvents,
                anrWatchDog,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: DeviceInfoData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dOI")
        displayObstructionsInfoAdapter.toJson(writer, value.displayObstructionsInfo)
        writer.name("dNs")
        stringAdapter.toJson(writer, value.disableNotifications)
        writer.name("")
        booleanAdapter.toJson(writer, value.batchBigQueryEvents)
        writer.name("aWD")
        anrWatchDogDataAdapter.toJson(writer, value.anrWatchDog)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DeviceInfoData)"
}
