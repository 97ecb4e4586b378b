/*
 * Reads and writes GameWallConfigurationData as a JSON object with short keys through Moshi.
 * fromJson collects each field into a local and records in a bit mask which defaulted parameters
 * appeared. When both appeared it calls the constructor directly. Otherwise it goes through the
 * Kotlin default-arguments constructor, which it finds by reflection and caches in a volatile
 * field. toJson writes every field back in declaration order.
 */
package com.ixtenix.felis.core.config.dto

import ad.factories.MiscAdUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper
import java.lang.reflect.Constructor

class GameWallConfigurationDataJsonAdapter(moshi: Moshi) : JsonAdapter<GameWallConfigurationData>() {
    /**
     * Two threads may both look this up on first use, and each stores an equivalent constructor.
     * Volatile makes the stored reference visible across threads.
     */
    @Volatile
    private var constructor: Constructor<GameWallConfigurationData>? = null

    /**
     * Each name's position is the index matched in fromJson, so reordering this list means
     * changing the when branches too. Indices 9 to 12 are handled as impressionUrl,
     * boardingIconsSession, boardingVideoUnitSession and showVideoGallery.
     */
    private val options = JsonReader.Options
        .of("gWE", "sAb", "sAL", "o", "a", "l", "rE", "rA", "rIH", "", "", "", "")

    private val enabledAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "enabled")

    /**
     * Shared by every nullable Boolean field: showAdBanner, showAdLabel, rewardEnabled and
     * showVideoGallery. The adapter depends only on the type, so one instance serves them all.
     */
    private val booleanAdapter = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "showAdBanner")

    private val offersAdapter = moshi.adapter<List<GameWallOfferData>?>(Types.newParameterizedType(List::class.java, GameWallOfferData::class.java), emptySet(), "offers")

    private val connectedAppsAdapter = moshi.adapter<List<GameWallConnectedAppData>?>(Types.newParameterizedType(List::class.java, GameWallConnectedAppData::class.java), emptySet(), "connectedApps")

    private val layoutSettingsAdapter = moshi.adapter<List<LayoutConfiguration>?>(Types.newParameterizedType(List::class.java, LayoutConfiguration::class.java), emptySet(), "layoutSettings")

    /**
     * Reused for both rewardAmount and rewardInterval, which may be null.
     */
    private val integerAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "rewardAmount")

    private val stringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "impressionUrl")

    /**
     * This primitive Int adapter is reused for both boarding session counts, which are non-null
     * and default to 0.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "boardingIconsSession")

    override fun fromJson(reader: JsonReader): GameWallConfigurationData {
        var enabled: Boolean? = null
        var showAdBanner: Boolean? = null
        var showAdLabel: Boolean? = null
        var offers: List<GameWallOfferData>? = null
        var connectedApps: List<GameWallConnectedAppData>? = null
        var layoutSettings: List<LayoutConfiguration>? = null
        var rewardEnable: Boolean? = null
        var rewardAmount: Int? = null
        var rewardInterval: Int? = null
        var impressionUrl: String? = null
        // Seeded with 0. When the key is absent this value is still passed, but the set mask bit
        // tells the default-arguments constructor to use the declared default instead.
        var boardingIconsSession = 0
        var boardingVideoSession = 0
        var showVideoGallery: Boolean? = null

        // Bits are cleared for defaulted parameters that were present in the JSON
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    enabled = enabledAdapter.fromJson(reader)
                    // Only enabled is required. An explicit null fails here immediately, whereas a
                    // missing key fails after the loop.
                    if (enabled == null) {
                        throw JsonMissingPropertyHelper.unexpectedNull("enabled", "gWE", reader)
                    }
                }
                1 -> {
                    showAdBanner = booleanAdapter.fromJson(reader)
                }
                2 -> {
                    showAdLabel = booleanAdapter.fromJson(reader)
                }
                3 -> {
                    offers = offersAdapter.fromJson(reader)
                }
                4 -> {
                    connectedApps = connectedAppsAdapter.fromJson(reader)
                }
                5 -> {
                    layoutSettings = layoutSettingsAdapter.fromJson(reader)
                }
                6 -> {
                    rewardEnable = booleanAdapter.fromJson(reader)
                }
                7 -> {
                    rewardAmount = integerAdapter.fromJson(reader)
                }
                8 -> {
                    rewardInterval = integerAdapter.fromJson(reader)
                }
                9 -> {
                    impressionUrl = stringAdapter.fromJson(reader)
                }
                10 -> {
                    // A JSON null here throws even though the property has a default, because the
                    // parameter type is a non-null Int.
                    boardingIconsSession = intAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "boardingIconsSession", "", reader)
                    // -1025 is every bit except bit 10 (value 1024). This clears the bit for
                    // parameter 10, boardingIconsSession, and marks it as supplied.
                    mask = mask and -1025
                }
                11 -> {
                    boardingVideoSession = intAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "boardingVideoUnitSession", "", reader)
                    // -2049 clears bit 11 (value 2048), the bit for boardingVideoUnitSession.
                    mask = mask and -2049
                }
                12 -> {
                    showVideoGallery = booleanAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffff3ff is all ones with bits 10 and 11 cleared, which is reached only when both
        // defaulted keys were present. Then every argument is known and the plain constructor is
        // enough. For example, if only boardingIconsSession appeared, mask is 0xfffffbff and the
        // reflective path below is taken.
        if (mask == 0xfffff3ff.toInt()) {
            return GameWallConfigurationData(
                enabled = enabled ?: throw JsonMissingPropertyHelper.missingProperty("enabled", "gWE", reader),
                showAdBanner = showAdBanner,
                showAdLabel = showAdLabel,
                offers = offers,
                connectedApps = connectedApps,
                layoutSettings = layoutSettings,
                rewardEnabled = rewardEnable,
                rewardAmount = rewardAmount,
                rewardInterval = rewardInterval,
                impressionUrl = impressionUrl,
                boardingIconsSession = boardingIconsSession,
                boardingVideoUnitSession = boardingVideoSession,
                showVideoGallery = showVideoGallery
            )
        }

        @Suppress("UNCHECKED_CAST")
        var localConstructor = constructor
        if (localConstructor == null) {
            // The lookup uses the parameter types: the thirteen properties in order, then the Int
            // mask and the marker type that Kotlin appends to constructors with default arguments.
            localConstructor = GameWallConfigurationData::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                List::class.java,
                List::class.java,
                List::class.java,
                Boolean::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType,
                JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructor = it }
        }

        // Each set bit in mask makes the synthetic constructor substitute that parameter's
        // default, so an absent boarding count becomes 0. The trailing null fills the marker slot,
        // and a missing enabled still throws before the constructor runs.
        return localConstructor.newInstance(
            enabled ?: throw JsonMissingPropertyHelper.missingProperty("enabled", "gWE", reader),
            showAdBanner,
            showAdLabel,
            offers,
            connectedApps,
            layoutSettings,
            rewardEnable,
            rewardAmount,
            rewardInterval,
            impressionUrl,
            boardingIconsSession,
            boardingVideoSession,
            showVideoGallery,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: GameWallConfigurationData?) {
        // Null is rejected before beginObject, so nothing partial is written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gWE")
        // Writes the value, then the next field's name.
        MiscAdUtils.writeBooleanJsonField(value_.enabled, enabledAdapter, writer, "sAb")
        // Nullable fields are handed to their adapters even when null. Whether the key then
        // appears in the output depends on the writer's serializeNulls setting.
        booleanAdapter.toJson(writer, value_.showAdBanner)
        writer.name("sAL")
        booleanAdapter.toJson(writer, value_.showAdLabel)
        writer.name("o")
        offersAdapter.toJson(writer, value_.offers)
        writer.name("a")
        connectedAppsAdapter.toJson(writer, value_.connectedApps)
        writer.name("l")
        layoutSettingsAdapter.toJson(writer, value_.layoutSettings)
        writer.name("rE")
        booleanAdapter.toJson(writer, value_.rewardEnabled)
        writer.name("rA")
        integerAdapter.toJson(writer, value_.rewardAmount)
        writer.name("rIH")
        integerAdapter.toJson(writer, value_.rewardInterval)
        writer.name("")
        stringAdapter.toJson(writer, value_.impressionUrl)
        writer.name("")
        // Both boarding counts go through the primitive intAdapter because they can never be null.
        MiscAdUtils.writeIntJson(value_.boardingIconsSession, intAdapter, writer, "")
        MiscAdUtils.writeIntJson(value_.boardingVideoUnitSession, intAdapter, writer, "")
        booleanAdapter.toJson(writer, value_.showVideoGallery)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GameWallConfigurationData)"
}
