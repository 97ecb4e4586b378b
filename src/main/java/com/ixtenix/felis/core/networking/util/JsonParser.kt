package com.ixtenix.felis.core.networking.util

import java.lang.reflect.Type

/**
 * Reads and writes JSON. The Type variants handle generic types such as lists, which a Class
 * cannot carry. A JSON null gives null; malformed JSON throws.
 */
interface JsonParser {
    fun <T> fromJson(clazz: Class<T>, json: String): T?

    fun <T> fromJson(type: Type, json: String): T?

    fun <T> toJson(clazz: Class<T>, input: T?): String

    fun <T> toJson(type: Type, input: T?): String
}
