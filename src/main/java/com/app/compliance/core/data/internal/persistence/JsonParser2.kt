/*
 * Declares JSON conversion in both directions for a Class or a reflective Type, with nullable
 * parse results.
 */
package com.app.compliance.core.data.internal.persistence

import java.lang.reflect.Type

interface JsonParser2 {
  fun <T> fromJson(clazz: Class<T>, value: String): T?

  fun <T> fromJsonForType(type: Type, value: String): T?

  fun <T> toJson(clazz: Class<T>, input: T?): String

  fun <T> toJsonForType(type: Type, value: T): String
}
