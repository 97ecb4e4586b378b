/*
 * Converts Ext to and from a JSON object with the single key "ps", whose value is a list of
 * PopupSettings read by a parameterized list adapter. Because popupSettings has a default,
 * fromJson uses a one-bit mask to record whether the key appeared. When it did not, fromJson
 * builds Ext through the reflective defaults constructor, which is cached after first use.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper
import java.lang.reflect.Constructor

class ExtJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Ext>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("ps")

    private val popupSettingsAdapter: JsonAdapter<List<PopupSettings>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                PopupSettings::class.java
            ),
            emptySet(),
            "popupSettings"
        )

    @Volatile
    private var constructorCache: Constructor<Ext>? = null

    @Suppress("NAME_SHADOWING")
    override fun fromJson(
        reader: JsonReader,
    ): Ext {
        var popupSettings: List<PopupSettings>? = null

        // Bit 0 is cleared whenever "ps" is read, even if its value is JSON null.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    popupSettings = popupSettingsAdapter.fromJson(reader)
                    mask = mask and (0x01.inv())
                }
            }
        }
        reader.endObject()

        // 0x01.inv() is -2, meaning the key was seen, so its value (possibly null) goes to the
        // primary constructor. An absent key leaves the mask at -1, and the default is applied
        // instead.
        return if (mask == 0x01.inv().toInt()) {
            Ext(popupSettings)
        } else {
            val localConstructor = constructorCache
                ?: Ext::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER
                )!!
                    .also { constructorCache = it }
            // The trailing null fills the constructor-marker parameter that keeps the synthetic
            // signature distinct.
            localConstructor.newInstance(
                popupSettings,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Ext?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ps")
        popupSettingsAdapter.toJson(writer, value.popupSettings)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Ext)"
}
