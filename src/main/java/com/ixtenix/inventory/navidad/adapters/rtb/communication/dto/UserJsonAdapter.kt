/*
 * Reads go through one Moshi Map<String, Any> adapter. The read map is kept as it is, without the
 * mutable copy that ImpressionJsonAdapter makes, since User's values is a read-only Map.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Reads and writes a [User] as the JSON object it holds, member for member.
 */
class UserJsonAdapter(moshi: Moshi) : JsonAdapter<User>() {
    private val mapAdapter: JsonAdapter<Map<String, Any?>> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
    )

    /**
     * When the map adapter yields null, the result is null rather than an empty User.
     */
    override fun fromJson(reader: JsonReader): User? = mapAdapter.fromJson(reader)?.let { User(it) }

    override fun toJson(writer: JsonWriter, value: User?) {
        if (value == null) {
            writer.nullValue()
        } else {
            mapAdapter.toJson(writer, value.values)
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(User)"
}
