/*
 * Networking code parses and writes JSON only through this interface; MoshiJsonParser backs it
 * with Moshi. Callers pick the Class overloads for plain types and the Type overloads for
 * parameterized ones, and catch JsonException on reads.
 */
package com.ixtenix.felis.core.networking.util

import java.lang.reflect.Type

/**
 * Reads and writes JSON. The Type variants handle generic types such as lists, which a Class
 * cannot carry. A JSON null gives null; malformed JSON throws.
 */
interface JsonParser {
    /**
     * Returns null only when the JSON text is the literal null.
     */
    fun <T> fromJson(clazz: Class<T>, json: String): T?

    fun <T> fromJson(type: Type, json: String): T?

    fun <T> toJson(clazz: Class<T>, input: T?): String

    fun <T> toJson(type: Type, input: T?): String

    /**
     * JSON that cannot be read into the requested type (malformed text, or values of the wrong
     * kind); callers catch it to treat the data as missing.
     */
    class JsonException(cause: Throwable) : Exception(cause)
}
