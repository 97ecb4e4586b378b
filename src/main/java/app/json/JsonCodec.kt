package app.json

import java.io.IOException
import java.lang.reflect.Type
import okio.BufferedSource as i_2

/**
 * ServiceHolder.service casts the codec built by ServiceFactory.MOSHI to this interface. That
 * codec must therefore implement it, or the first read of service throws ClassCastException.
 * Readers return nullable results, while fromJsonOrDefault always returns a non-null T.
 */
interface JsonCodec {

    /**
     * Serializes [value] as the given [type] into a JSON string.
     *
     * @throws IOException If serialization fails.
     */
    @Throws(IOException::class)
    fun <T> toJson(type: Type, value: T): String

    /**
     * Serializes [value] as the given class into a JSON string.
     *
     * @throws IOException If serialization fails.
     */
    @Throws(IOException::class)
    fun <T : Any> toJson(tClass: Class<T>, value: T?): String

    /**
     * Converts the provided JSON string into an object of the specified type.
     *
     * @param type The class of the desired output object.
     * @param jsonStr The JSON string to be converted.
     * @return The deserialized object.
     */
    @Throws(IOException::class)
    fun <T : Any> fromJsonString(type: Class<T>, jsonStr: String?): T?

    /**
     * Converts a JSON value into an instance of the specified class.
     *
     * @param type The class representing the target object type.
     * @param obj The JSON value to be converted.
     * @return The converted object of the specified class type.
     */
    @Throws(IOException::class)
    fun <T : Any> fromJsonValue(type: Class<T>, obj: Any?): T?

    /**
     * Reads JSON from [source] and converts it into an object of the specified class.
     *
     * @param type The class of the desired output object.
     * @param source The source the JSON is read from.
     * @return The deserialized object.
     */
    @Throws(IOException::class)
    fun <T : Any> fromJsonSource(type: Class<T>, source: i_2?): T?

    /**
     * Converts [json] into an object of the specified class, with [def] as the default value.
     *
     * @param type The class of the desired output object.
     * @param json The JSON to be converted.
     * @param def The default value.
     */
    @Throws(IOException::class)
    fun <T : Any> fromJsonOrDefault(type: Class<T>, json: Any?, `def`: T): T

}
