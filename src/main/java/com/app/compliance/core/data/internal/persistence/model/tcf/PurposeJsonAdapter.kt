/*
 * Converts Purpose objects to and from JSON objects with Moshi. id and name are required and
 * non-null; description may be null, and illustrations may be absent but not null. fromJson
 * records in a bit mask which defaultable keys it read. It then builds the object through the
 * ordinary constructor when all of them were read, or else through a cached reflected constructor
 * that applies the Kotlin defaults for the missing ones. toJson writes all four keys in a fixed
 * order.
 */
package com.app.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

class PurposeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Purpose>() {
    /**
     * selectName returns the index of a matching name in this order, which the cases in fromJson
     * rely on; any other name gives -1 and is skipped.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "name", "description", "illustrations")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "description")
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "illustrations"
        )
    
    /**
     * Cached after the first lookup; volatile so that other threads see it, and a race only
     * repeats the reflection.
     */
    @Volatile
    private var constructorRef: Constructor<Purpose>? = null

    override fun fromJson(reader: JsonReader): Purpose {
        var id: Int? = null
        var name: String? = null
        var description: String? = null
        var illustrations: List<String>? = null
        // Bits 2 and 3 stand for description and illustrations; id and name get no bit because
        // they have no default and must be present.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for id throws at once, while an absent id throws only after the
                // whole object is read.
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw JsonMissingPropertyHelper.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader)
                    ?: throw JsonMissingPropertyHelper.unexpectedNull("name", "name", reader)
                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    // An explicit null still clears the bit, so the result keeps null, which
                    // matches the default anyway.
                    mask = mask and 4.inv()
                }
                3 -> {
                    illustrations = listOfStringAdapter.fromJson(reader)
                        ?: throw JsonMissingPropertyHelper.unexpectedNull("illustrations", "illustrations", reader)
                    mask = mask and 8.inv()
                }
            }
        }
        reader.endObject()
        // -13 is -1 with bits 2 and 3 cleared (-1 & ~4 & ~8), meaning both optional keys were
        // read, so illustrations is non-null here and the cast holds.
        if (mask == -13) {
            // All arguments have been written to already
            return Purpose(
                id = id ?: throw JsonMissingPropertyHelper.missingProperty("id", "id", reader),
                name = name ?: throw JsonMissingPropertyHelper.missingProperty("name", "name", reader),
                description = description,
                illustrations = illustrations as List<String>
            )
        } else {
            // The constructor takes the four properties, then an Int for the mask and a final
            // marker parameter.
            @Suppress("UNCHECKED_CAST")
            val constructor = constructorRef ?: Purpose::class.java
                .getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER
                )
                .also { constructorRef = it }
            // Example: JSON with only id and name leaves the mask at -1, so description becomes
            // null and illustrations an empty list. A missing id or name still throws before any
            // object is built.
            return constructor.newInstance(
                id ?: throw JsonMissingPropertyHelper.missingProperty("id", "id", reader),
                name ?: throw JsonMissingPropertyHelper.missingProperty("name", "name", reader),
                description,
                illustrations,
                mask,
                null
            )
        }
    }

    /**
     * Throws on a null Purpose instead of writing JSON null; callers must wrap the adapter with
     * nullSafe to accept null.
     */
    override fun toJson(writer: JsonWriter, value: Purpose?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("illustrations")
        listOfStringAdapter.toJson(writer, value.illustrations)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Purpose)"
}
