/*
 * Converts GameWallOfferData to and from JSON for Moshi, which finds this class by name through
 * the @JsonClass flag on the data class. fromJson walks the object once, storing each matched
 * value in a local, then checks the required fields and builds the object; toJson writes every
 * field back under the same keys. videoCap is the only parameter with a Kotlin default, so a
 * bitmask records whether its key appeared and chooses between the plain constructor and the
 * synthetic defaults constructor, whose reflective lookup is cached in constructorRef.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper
import ad.factories.MiscAdUtils

class GameWallOfferDataJsonAdapter(moshi: Moshi) : JsonAdapter<GameWallOfferData>() {

    /**
     * selectName returns the position of the matched key in this list, and the when branches 0 to
     * 13 in fromJson depend on that position, so a key may only be added at the end or moved
     * together with its branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "aId", "", "aU", "cU", "icU", "vU", "vC", "imU", "vcU", "n", "bT", "s", "cP")
    private val intAdapter: JsonAdapter<Int>

    private val stringAdapter: JsonAdapter<String>

    private val nullableStringAdapter: JsonAdapter<String?>

    private val nullableIntAdapter: JsonAdapter<Int?>

    @Volatile
    private var constructorRef: Constructor<GameWallOfferData>? = null

    init {
        intAdapter = moshi.adapter(Int::class.java, emptySet(), "")
        stringAdapter = moshi.adapter(String::class.java, emptySet(), "appId")
        nullableStringAdapter = moshi.adapter(String::class.java, emptySet(), "advertisedAppIdPrefix")
        nullableIntAdapter = moshi.adapter(Int::class.javaObjectType, emptySet(), "videoCap")
    }

    override fun fromJson(reader: JsonReader): GameWallOfferData {
        reader.beginObject()
        // Bit 7 (0x80) stands for videoCap, the eighth constructor parameter counting from bit 0;
        // all bits start set, which means use the default, and reading the vC key clears that bit.
        var mask0 = -0x1
        var id: Int? = null
        var appId: String? = null
        var advertisedAppIdPrefix: String? = null
        var actionUrl: String? = null
        var clickUrl: String? = null
        var iconUrl: String? = null
        var videoUrl: String? = null
        var videoCap: Int? = null
        var impressionUrl: String? = null
        var videoCreativeUrl: String? = null
        var name: String? = null
        var badgeType: String? = null
        var signature: String? = null
        var payload: String? = null
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped along with their values; a key that appears
            // twice overwrites the earlier local, so the last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null for a required field fails here at once with unexpectedNull, while
                // an absent field is only caught after endObject with missingProperty.
                0 -> id = intAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("", "id", reader)
                1 -> appId = stringAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("appId", "aId", reader)
                2 -> advertisedAppIdPrefix = nullableStringAdapter.fromJson(reader)
                3 -> actionUrl = stringAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("actionUrl", "aU", reader)
                4 -> clickUrl = stringAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("clickUrl", "cU", reader)
                5 -> iconUrl = nullableStringAdapter.fromJson(reader)
                6 -> videoUrl = nullableStringAdapter.fromJson(reader)
                7 -> {
                    // The bit is cleared even when the value is JSON null, so a vC key holding
                    // null gives videoCap null, while omitting vC gives the default 2.
                    videoCap = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }

                8 -> impressionUrl = nullableStringAdapter.fromJson(reader)
                9 -> videoCreativeUrl = nullableStringAdapter.fromJson(reader)
                10 -> name = stringAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull("name", "n", reader)
                11 -> badgeType = nullableStringAdapter.fromJson(reader)
                12 -> signature = nullableStringAdapter.fromJson(reader)
                13 -> payload = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        // Example: with vC present, mask0 equals 0x80.inv() (-129) and the public constructor gets
        // videoCap as read; with vC absent, mask0 stays -1, so the defaults constructor sees bit 7
        // set and fills in 2.
        return when {
            // only videoCap was read, so no default value has to be applied
            mask0 == 0x80.inv() -> GameWallOfferData(
                id ?: throw JsonMissingPropertyHelper.missingProperty("", "id", reader),
                appId ?: throw JsonMissingPropertyHelper.missingProperty("appId", "aId", reader),
                advertisedAppIdPrefix,
                actionUrl ?: throw JsonMissingPropertyHelper.missingProperty("actionUrl", "aU", reader),
                clickUrl ?: throw JsonMissingPropertyHelper.missingProperty("clickUrl", "cU", reader),
                iconUrl,
                videoUrl,
                videoCap,
                impressionUrl,
                videoCreativeUrl,
                name ?: throw JsonMissingPropertyHelper.missingProperty("name", "n", reader),
                badgeType,
                signature,
                payload
            )

            else -> {
                var localConstructor = constructorRef
                if (localConstructor == null) {
                    // Looks up the constructor Kotlin generates for default arguments: the
                    // fourteen property types in declaration order, then the int mask and the
                    // DefaultConstructorMarker class. This list must match the data class exactly,
                    // or getDeclaredConstructor throws NoSuchMethodException.
                    localConstructor = GameWallOfferData::class.java.getDeclaredConstructor(
                        Int::class.java, String::class.java,
                        String::class.java, String::class.java,
                        String::class.java, String::class.java,
                        String::class.java, Int::class.javaObjectType,
                        String::class.java, String::class.java,
                        String::class.java, String::class.java,
                        String::class.java, String::class.java,
                        Int::class.javaPrimitiveType, JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER
                    )
                    constructorRef = localConstructor
                }
                // Required fields are checked again here, so a missing one throws before any
                // instance is created; the marker argument is passed as null.
                localConstructor.newInstance(
                    id ?: throw JsonMissingPropertyHelper.missingProperty("", "id", reader),
                    appId ?: throw JsonMissingPropertyHelper.missingProperty("appId", "aId", reader),
                    advertisedAppIdPrefix,
                    actionUrl ?: throw JsonMissingPropertyHelper.missingProperty("actionUrl", "aU", reader),
                    clickUrl ?: throw JsonMissingPropertyHelper.missingProperty("clickUrl", "cU", reader),
                    iconUrl,
                    videoUrl,
                    videoCap,
                    impressionUrl,
                    videoCreativeUrl,
                    name ?: throw JsonMissingPropertyHelper.missingProperty("name", "n", reader),
                    badgeType,
                    signature,
                    payload,
                    mask0,
                    null /* DefaultConstructorMarker */
                )
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: GameWallOfferData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table; null values still go through
        // the nullable adapters, and the writer's own null setting decides whether they appear in
        // the output.
        writer.beginObject()
        writer.name("id")
        MiscAdUtils.writeIntJson(value_.id, intAdapter, writer, "aId")
        stringAdapter.toJson(writer, value_.appId)
        writer.name("")
        nullableStringAdapter.toJson(writer, value_.advertisedAppIdPrefix)
        writer.name("aU")
        stringAdapter.toJson(writer, value_.actionUrl)
        writer.name("cU")
        stringAdapter.toJson(writer, value_.clickUrl)
        writer.name("icU")
        nullableStringAdapter.toJson(writer, value_.iconUrl)
        writer.name("vU")
        nullableStringAdapter.toJson(writer, value_.videoUrl)
        writer.name("vC")
        nullableIntAdapter.toJson(writer, value_.videoCap)
        writer.name("imU")
        nullableStringAdapter.toJson(writer, value_.impressionUrl)
        writer.name("vcU")
        nullableStringAdapter.toJson(writer, value_.videoCreativeUrl)
        writer.name("n")
        stringAdapter.toJson(writer, value_.name)
        writer.name("bT")
        nullableStringAdapter.toJson(writer, value_.badgeType)
        writer.name("s")
        nullableStringAdapter.toJson(writer, value_.signature)
        writer.name("cP")
        nullableStringAdapter.toJson(writer, value_.payload)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GameWallOfferData)"
}
