package app.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException
import java.lang.reflect.Type

class ObjectAdapterFactory: JsonAdapter.Factory {

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Only the exact Object type is handled. Returning null lets Moshi try the next factory
        // for every other type.
        if (type!= Object::class.java) {
            return null
        }
        // The next Object adapter, used for writing and for reading all tokens but strings and numbers
        val delegate: JsonAdapter<Any> = moshi.nextAdapter(
            this@ObjectAdapterFactory,
            Object::class.java,
            annotations
        )
        return ObjectAdapter(delegate)
    }

    class ObjectAdapter(
        val delegate: JsonAdapter<Any>
    ): JsonAdapter<Any>() {
        @Throws(IOException::class)
        override fun fromJson(reader: JsonReader): Any? {
            val nextToken = reader.peek()
            return when (nextToken) {
                JsonReader.Token.STRING -> {
                    reader.nextString()
                }
                // Examples: "42" becomes Int 42, "3000000000" becomes Long, and "1.5" or "1e3"
                // becomes Double. Double keeps about 15 significant digits, so longer decimals lose
                // precision. A token none of the three can parse yields null.
                JsonReader.Token.NUMBER -> {
                    // Read the token as a string to avoid precision loss
                    val token = reader.nextString()

                    // Try parsing as Int, then Long, then Double
                    token.toIntOrNull() ?: token.toLongOrNull() ?: token.toDoubleOrNull()
                }
                else -> {
                    // For other token types, delegate to the next adapter
                    delegate.fromJson(reader)
                }
            }
        }

        @Throws(IOException::class)
        override fun toJson(writer: JsonWriter, value: Any?) {
            // Writes the value through delegate, which uses the runtime type's adapter.
            delegate.toJson(writer, value)
        }
    }
}
