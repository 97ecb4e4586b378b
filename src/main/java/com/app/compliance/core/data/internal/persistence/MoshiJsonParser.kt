/*
 * Implements JsonParser2 by looking up a Moshi adapter for the given class or type on each call
 * and passing the parse or serialization to it, with Moshi taken from the Lazy wrapper.
 */
package com.app.compliance.core.data.internal.persistence

import com.squareup.moshi.Moshi
import dagger.Lazy as a_2
import java.lang.reflect.Type

class MoshiJsonParser(val moshiLazy: a_2<Moshi>) : JsonParser2 {

  override fun <T> fromJson(clazz: Class<T>, json: String): T? {
    return moshiLazy.get().adapter(clazz).fromJson(json)
  }

  override fun <T> fromJsonForType(type: Type, value: String): T? {
    return moshiLazy.get().adapter<T>(type).fromJson(value)
  }

  override fun <T> toJson(clazz: Class<T>, input: T?): String {
    return moshiLazy.get().adapter(clazz).toJson(input)
  }

  override fun <T> toJsonForType(type: Type, value: T): String {
    return moshiLazy.get().adapter<T>(type).toJson(value)
  }
}
