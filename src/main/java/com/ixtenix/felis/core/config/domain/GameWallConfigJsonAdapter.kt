/*
 * Maps a GameWallConfig to and from a JSON object with Moshi, using child adapters built once per
 * adapter instance. fromJson reads each known key into a local and clears one bit of an int mask
 * for that key, so the mask records which of the thirteen properties were present. If all were
 * present, it calls the primary constructor. Otherwise it looks up Kotlin's default-arguments
 * constructor by reflection, caches it in constructorRef and passes the mask so that absent
 * properties take their declared defaults. toJson writes the properties back in the options order.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import ad.factories.MiscAdUtils

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class GameWallConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<GameWallConfig>() {

    /**
     * selectName returns a position in this list, and position n must match when-branch n and mask
     * bit n in fromJson, so adding or reordering names means changing all three together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "enabled", "showAdBanner", "showAdLabel", "offers", "connectedApps",
        "layoutSettings", "rewardEnabled", "rewardAmount", "rewardInterval",
        "impressionUrl", "boardingIconsSession", "boardingVideoUnitSession",
        "showVideoGallery"
    )

    /**
     * This adapter is shared by all five boolean properties; the name argument only labels Moshi's
     * diagnostics and does not change how values are parsed.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "enabled")

    private val offersAdapter: JsonAdapter<List<Offer>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Offer::class.java), emptySet(), "offers")

    private val connectedAppsAdapter: JsonAdapter<List<ConnectedApp>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ConnectedApp::class.java),
            emptySet(),
            "connectedApps"
        )

    private val layoutSettingsAdapter: JsonAdapter<List<LayoutSetting>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, LayoutSetting::class.java),
            emptySet(),
            "layoutSettings"
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "rewardAmount")

    /**
     * Built from the boxed Integer type, so an explicit JSON null for rewardInterval comes back as
     * null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "rewardInterval")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "impressionUrl")

    @Volatile
    private var constructorRef: Constructor<GameWallConfig>? = null

    override fun fromJson(reader: JsonReader): GameWallConfig {
        var enabled: Boolean = false
        var showAdBanner: Boolean = false
        var showAdLabel: Boolean = false
        var offers: List<Offer>? = null
        var connectedApps: List<ConnectedApp>? = null
        var layoutSettings: List<LayoutSetting>? = null
        var rewardEnabled: Boolean = false
        var rewardAmount: Int = 0
        var rewardInterval: Int? = null
        var impressionUrl: String? = null
        var boardingIconsSession: Int = 0
        var boardingVideoUnitSession: Int = 0
        var showVideoGallery: Boolean = false
        reader.beginObject()
        // Every bit starts set, and branch n clears bit n, from enabled at bit 0 to
        // showVideoGallery at bit 12, so any of the low 13 bits still set after the loop marks a
        // missing key; bits 13 to 31 stay set throughout.
        var mask = 0xFFFFFFFF.toInt()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null throws unexpectedNull for every property except
                    // rewardInterval and impressionUrl, instead of falling back to a default. A
                    // repeated key is read again: the later value wins, and its bit is already
                    // clear.
                    enabled = booleanAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "enabled", "enabled", reader
                    )
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    showAdBanner = booleanAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "showAdBanner", "showAdBanner", reader
                    )
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    showAdLabel = booleanAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "showAdLabel", "showAdLabel", reader
                    )
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    offers = offersAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "offers", "offers", reader
                    )
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    connectedApps = connectedAppsAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "connectedApps", "connectedApps", reader
                    )
                    mask = mask and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    layoutSettings = layoutSettingsAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "layoutSettings", "layoutSettings", reader
                    )
                    mask = mask and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    rewardEnabled = booleanAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "rewardEnabled", "rewardEnabled", reader
                    )
                    mask = mask and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    rewardAmount = intAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "rewardAmount", "rewardAmount", reader
                    )
                    mask = mask and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    // There is no null check, so an explicit null counts as present and clears bit
                    // 8; rewardInterval then stays null instead of taking its default.
                    rewardInterval = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    // As with rewardInterval, a stored null still clears bit 9, so any default for
                    // impressionUrl is bypassed.
                    impressionUrl = stringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFDFF.toInt()
                }
                10 -> {
                    boardingIconsSession = intAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "boardingIconsSession", "boardingIconsSession", reader
                    )
                    mask = mask and 0xFFFFFBFF.toInt()
                }
                11 -> {
                    boardingVideoUnitSession = intAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "boardingVideoUnitSession", "boardingVideoUnitSession", reader
                    )
                    mask = mask and 0xFFFFF7FF.toInt()
                }
                12 -> {
                    showVideoGallery = booleanAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "showVideoGallery", "showVideoGallery", reader
                    )
                    mask = mask and 0xFFFFEFFF.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFE000 is every bit set except the low 13, which means every key was read. The !!
        // casts below cannot fail here, because each list key was read and a null list would
        // already have thrown.
        if (mask == 0xFFFFE000.toInt()) {
            return GameWallConfig(
                enabled = enabled,
                showAdBanner = showAdBanner,
                showAdLabel = showAdLabel,
                offers = offers!!,
                connectedApps = connectedApps!!,
                layoutSettings = layoutSettings!!,
                rewardEnabled = rewardEnabled,
                rewardAmount = rewardAmount,
                rewardInterval = rewardInterval,
                impressionUrl = impressionUrl,
                boardingIconsSession = boardingIconsSession,
                boardingVideoUnitSession = boardingVideoUnitSession,
                showVideoGallery = showVideoGallery
            )
        } else {
            // Some fields were absent: use the synthetic defaults constructor with the bit mask
            var ctor = constructorRef
            // Example: JSON with every key except rewardInterval leaves mask at 0xFFFFE100, with
            // bit 8 still set, so this branch runs and rewardInterval gets its default.
            if (ctor == null) {
                // The thirteen property types in declaration order come first, then the int mask
                // and the default-constructor marker; this list must match GameWallConfig's
                // properties exactly, or the lookup throws NoSuchMethodException.
                ctor = GameWallConfig::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaObjectType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = ctor
            }
            // Unread locals still hold placeholders (false, 0 or null); the constructor ignores
            // every argument whose mask bit is set and uses the default instead. The final null
            // fills the marker slot.
            return ctor.newInstance(
                enabled,
                showAdBanner,
                showAdLabel,
                offers,
                connectedApps,
                layoutSettings,
                rewardEnabled,
                rewardAmount,
                rewardInterval,
                impressionUrl,
                boardingIconsSession,
                boardingVideoUnitSession,
                showVideoGallery,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: GameWallConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        // Each MiscAdUtils call receives the value, its adapter, the writer and the name of the
        // property written after it, while the writer.name calls cover the remaining names; keep
        // these pairings in step with options whenever properties change.
        MiscAdUtils.writeBooleanJsonField(value_.enabled, booleanAdapter, writer, "showAdBanner")
        MiscAdUtils.writeBooleanJsonField(value_.showAdBanner, booleanAdapter, writer, "showAdLabel")
        MiscAdUtils.writeBooleanJsonField(value_.showAdLabel, booleanAdapter, writer, "offers")
        offersAdapter.toJson(writer, value_.offers)
        writer.name("connectedApps")
        connectedAppsAdapter.toJson(writer, value_.connectedApps)
        writer.name("layoutSettings")
        layoutSettingsAdapter.toJson(writer, value_.layoutSettings)
        writer.name("rewardEnabled")
        MiscAdUtils.writeBooleanJsonField(value_.rewardEnabled, booleanAdapter, writer, "rewardAmount")
        MiscAdUtils.writeIntJson(value_.rewardAmount, intAdapter, writer, "rewardInterval")
        nullableIntAdapter.toJson(writer, value_.rewardInterval)
        writer.name("impressionUrl")
        stringAdapter.toJson(writer, value_.impressionUrl)
        writer.name("boardingIconsSession")
        MiscAdUtils.writeIntJson(value_.boardingIconsSession, intAdapter, writer, "boardingVideoUnitSession")
        MiscAdUtils.writeIntJson(value_.boardingVideoUnitSession, intAdapter, writer, "showVideoGallery")
        MiscAdUtils.writeBooleanJson(value_.showVideoGallery, booleanAdapter, writer)
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(GameWallConfig)"
    }
}
