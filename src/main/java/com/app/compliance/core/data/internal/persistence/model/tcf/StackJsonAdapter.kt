/*
 * Converts Stack objects to and from JSON objects with Moshi. Only id is required; the two integer
 * lists may be absent but not null, and name and description may be null or absent. fromJson reads
 * keys in any order, skips unknown ones, and marks each defaultable key it reads in a bit mask.
 * The mask then picks between the ordinary constructor and a cached reflected one that fills in
 * Kotlin defaults. One list adapter serves both lists, and one nullable string adapter serves both
 * strings.
 */
package com.app.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class StackJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Stack>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "purposes", "specialFeatures", "name", "description")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(),
            "purposes"
        )
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")
    
    /**
     * Volatile so that a constructor cached by one thread is visible to the others; concurrent
     * first calls only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Stack>? = null

    override fun fromJson(reader: JsonReader): Stack {
        var id: Int? = null
        var purposes: List<Int>? = null
        var specialFeatures: List<Int>? = null
        var name: String? = null
        var description: String? = null
        // Bit 0 would be id but is never cleared; bits 1 to 4 follow purposes, specialFeatures,
        // name and description.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for id fails immediately with the key named, while an absent id
                // fails only after endObject.
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw JsonMissingPropertyHelper.unexpectedNull("id", "id", reader)
                1 -> {
                    purposes = listOfIntAdapter.fromJson(reader)
                        ?: throw JsonMissingPropertyHelper.unexpectedNull("purposes", "purposes", reader)
                    // Reached only once the list is non-null, so a cleared bit guarantees a
                    // non-null list for the casts below.
                    mask = mask and 2.inv()
                }
                2 -> {
                    specialFeatures = listOfIntAdapter.fromJson(reader)
                        ?: throw JsonMissingPropertyHelper.unexpectedNull("specialFeatures", "specialFeatures", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // An explicit null clears the bit like any other value, leaving null in the
                    // result.
                    mask = mask and 8.inv()
                }
                4 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
            }
        }
        reader.endObject()
        // -31 is -1 with bits 1 to 4 cleared (-1 & ~2 & ~4 & ~8 & ~16), meaning every optional key
        // was present.
        if (mask == -31) {
            // All arguments have been written to already
            return Stack(
                id = id ?: throw JsonMissingPropertyHelper.missingProperty("id", "id", reader),
                purposes = purposes as List<Int>,
                specialFeatures = specialFeatures as List<Int>,
                name = name,
                description = description
            )
        } else {
            // The parameter types mirror the five properties, then the Int mask and the marker,
            // all in declaration order.
            @Suppress("UNCHECKED_CAST")
            val constructor = constructorRef ?: Stack::class.java
                .getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    List::class.java,
                    List::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER
                )
                .also { constructorRef = it }
            // Example: JSON with only id and purposes gives a mask of -3. Bits 2, 3 and 4 stay
            // set, so specialFeatures becomes an empty list and name and description become null.
            return constructor.newInstance(
                id ?: throw JsonMissingPropertyHelper.missingProperty("id", "id", reader),
                purposes,
                specialFeatures,
                name,
                description,
                mask,
                null
            )
        }
    }

    /**
     * Throws on a null Stack instead of writing JSON null; otherwise all five keys are written in
     * declaration order.
     */
    override fun toJson(writer: JsonWriter, value: Stack?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("purposes")
        listOfIntAdapter.toJson(writer, value.purposes)
        writer.name("specialFeatures")
        listOfIntAdapter.toJson(writer, value.specialFeatures)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Stack)"
}
