/*
 * Converts PopupSettings to and from JSON, using a String adapter for id, one nullable Int adapter
 * for the ten Int properties and a List<Transition> adapter for the list. fromJson gathers values
 * into locals and skips unknown keys, then picks a constructor. It uses the primary constructor
 * when the list key was seen. Otherwise it uses Kotlin's synthetic defaults constructor, which it
 * looks up by reflection once and caches in constructorRef, so that the property's default
 * applies. toJson writes every property in declaration order.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.ixtenix.felis.core.config.domain.Transition
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class PopupSettingsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PopupSettings>() {

    @Volatile
    private var constructorRef: Constructor<PopupSettings>? = null

    /**
     * Each entry's position is the index selectName returns and the when branch taken: id is 0,
     * sSSD is 5, dC is 7, fSC is 8, aUC is 9, and entry 11 is validTransitionList.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "", "", "", "",
        "sSSD", "", "dC", "fSC", "aUC",
        "", ""
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        ""
    )
    /**
     * Int::class.javaObjectType asks Moshi for the boxed Integer adapter, which reads a JSON null
     * as null instead of failing the way the primitive int adapter would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "firstStartSilenceDuration"
    )
    /**
     * Builds the List<Transition> type at runtime so that Moshi finds an adapter that reads each
     * element as a Transition.
     */
    private val listOfTransitionAdapter: JsonAdapter<List<Transition>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            Transition::class.java
        ),
        emptySet(),
        "validTransitionList"
    )

    override fun fromJson(reader: JsonReader): PopupSettings {
        // Set bits in mask0 tell the synthetic constructor which parameters take their defaults;
        // it starts at -1, with all bits set, and only bit 11, for validTransitionList, is ever
        // cleared.
        var mask0 = -1
        var id: String? = null
        var firstStartSilenceDuration: Int? = null
        var firstStartSilenceSessionCount: Int? = null
        var prepareSessionSilenceDuration: Int? = null
        var prepareLastShowSilenceDuration: Int? = null
        var showSessionSilenceDuration: Int? = null
        var showLastShowSilenceDuration: Int? = null
        var dailyCap: Int? = null
        var firstStartCap: Int? = null
        var appUpdateCap: Int? = null
        var lastShowSilenceSessionCount: Int? = null
        var validTransitionList: List<Transition>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // id is the only required property: an explicit null throws unexpectedNull
                    // here, and an absent key throws missingProperty when the object is built.
                    id = stringAdapter.fromJson(reader) ?: throw JsonMissingPropertyHelper.unexpectedNull(
                        "",
                        "id",
                        reader
                    )
                }
                1 -> {
                    // The Int properties have no defaults, so a missing key and an explicit null
                    // both leave the local at null, and neither needs a mask bit.
                    firstStartSilenceDuration = nullableIntAdapter.fromJson(reader)
                }
                2 -> {
                    firstStartSilenceSessionCount = nullableIntAdapter.fromJson(reader)
                }
                3 -> {
                    prepareSessionSilenceDuration = nullableIntAdapter.fromJson(reader)
                }
                4 -> {
                    prepareLastShowSilenceDuration = nullableIntAdapter.fromJson(reader)
                }
                5 -> {
                    showSessionSilenceDuration = nullableIntAdapter.fromJson(reader)
                }
                6 -> {
                    showLastShowSilenceDuration = nullableIntAdapter.fromJson(reader)
                }
                7 -> {
                    dailyCap = nullableIntAdapter.fromJson(reader)
                }
                8 -> {
                    firstStartCap = nullableIntAdapter.fromJson(reader)
                }
                9 -> {
                    appUpdateCap = nullableIntAdapter.fromJson(reader)
                }
                10 -> {
                    lastShowSilenceSessionCount = nullableIntAdapter.fromJson(reader)
                }
                11 -> {
                    // An explicit JSON null for the list still counts as present, so the primary
                    // constructor receives null, which equals the default anyway.
                    validTransitionList = listOfTransitionAdapter.fromJson(reader)
                    // Mark validTransitionList as present.
                    mask0 = mask0 and (1 shl 11).inv()
                }
            }
        }
        reader.endObject()
        // When every defaulted property was read, the primary constructor is used;
        // otherwise the synthetic defaults constructor fills the missing ones.
        if (mask0 == (1 shl 11).inv()) {
            // 1 shl 11 is 2048 and its inverse is -2049, so mask0 equals -2049 only when the list
            // key was read; an object without that key keeps mask0 at -1 and takes the else
            // branch.
            return PopupSettings(
                id = id ?: throw JsonMissingPropertyHelper.missingProperty("", "id", reader),
                firstStartSilenceDuration = firstStartSilenceDuration,
                firstStartSilenceSessionCount = firstStartSilenceSessionCount,
                prepareSessionSilenceDuration = prepareSessionSilenceDuration,
                prepareLastShowSilenceDuration = prepareLastShowSilenceDuration,
                showSessionSilenceDuration = showSessionSilenceDuration,
                showLastShowSilenceDuration = showLastShowSilenceDuration,
                dailyCap = dailyCap,
                firstStartCap = firstStartCap,
                appUpdateCap = appUpdateCap,
                lastShowSilenceSessionCount = lastShowSilenceSessionCount,
                validTransitionList = validTransitionList
            )
        } else {
            // The defaults constructor's JVM signature is the twelve property types followed by an
            // int mask and a DefaultConstructorMarker, and getDeclaredConstructor must list them
            // in exactly this order to find it.
            val localConstructor: Constructor<PopupSettings> = this.constructorRef
                ?: PopupSettings::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // mask0 is always -1 here, so the constructor substitutes the default for
            // validTransitionList, and the marker argument is passed as null; a missing id throws
            // while the arguments are evaluated, before any instance is created.
            return localConstructor.newInstance(
                id ?: throw JsonMissingPropertyHelper.missingProperty("", "id", reader),
                firstStartSilenceDuration,
                firstStartSilenceSessionCount,
                prepareSessionSilenceDuration,
                prepareLastShowSilenceDuration,
                showSessionSilenceDuration,
                showLastShowSilenceDuration,
                dailyCap,
                firstStartCap,
                appUpdateCap,
                lastShowSilenceSessionCount,
                validTransitionList,
                mask0,
                null
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: PopupSettings?
    ) {
        // A null value throws instead of writing JSON null; wrapping the adapter with nullSafe()
        // handles null before this method is reached.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("")
        nullableIntAdapter.toJson(writer, value.firstStartSilenceDuration)
        writer.name("")
        nullableIntAdapter.toJson(writer, value.firstStartSilenceSessionCount)
        writer.name("")
        nullableIntAdapter.toJson(writer, value.prepareSessionSilenceDuration)
        writer.name("")
        nullableIntAdapter.toJson(writer, value.prepareLastShowSilenceDuration)
        writer.name("sSSD")
        nullableIntAdapter.toJson(writer, value.showSessionSilenceDuration)
        writer.name("")
        nullableIntAdapter.toJson(writer, value.showLastShowSilenceDuration)
        writer.name("dC")
        nullableIntAdapter.toJson(writer, value.dailyCap)
        writer.name("fSC")
        nullableIntAdapter.toJson(writer, value.firstStartCap)
        writer.name("aUC")
        nullableIntAdapter.toJson(writer, value.appUpdateCap)
        writer.name("")
        nullableIntAdapter.toJson(writer, value.lastShowSilenceSessionCount)
        writer.name("")
        listOfTransitionAdapter.toJson(writer, value.validTransitionList)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PopupSettings")
        append(')')
    }
}
