/*
 * Moshi adapter that only reads: a null token yields null, an array yields each string in order,
 * and any other token is read as one string.
 */
package app.net.errors

import com.ixtenix.felis.core.networking.util.StringList
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

// Reads either a JSON array of strings or a single string into a StringList
class StringListAdapter : JsonAdapter<StringList?>() {
    override fun fromJson(reader: JsonReader): StringList? {
        val peek = reader.peek()
        if (peek === JsonReader.Token.NULL) {
            reader.nextNull<Any>()
            return null
        }

        val stringList = StringList()
        when (peek) {
            JsonReader.Token.BEGIN_ARRAY -> {
                reader.beginArray()
                while (reader.hasNext()) {
                    // Every element goes through nextString, so nested arrays or objects make it
                    // throw.
                    stringList.add(reader.nextString())
                }
                reader.endArray()
            }
            else -> stringList.add(reader.nextString())
        }
        return stringList
    }

    override fun toJson(writer: JsonWriter, value: StringList?) {
        // Writing always throws IllegalStateException via error.
        error("serializing is not supported")
    }
}
