/*
 * Impression wraps one mutable map: ext is its "ext" member, and mergeExtWith deep-merges into it
 * via mergeMaps. normalize makes a deep copy first, so a merge changes only the copy.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.JsonClass

/**
 * One OpenRTB impression object ("imp"). The SDK only adds to its extension, so the object keeps
 * every member it was read with ([values]) and writes them all back (ImpressionJsonAdapter).
 */
@JsonClass(generateAdapter = true)
class Impression(val values: MutableMap<String, Any?> = mutableMapOf()) {

    /**
     * A missing ext, or one that is not a map, reads as null.
     */
    var ext: Map<String, Any?>?
        @Suppress("UNCHECKED_CAST")
        get() = values[EXT] as? Map<String, Any?>
        set(value) {
            values[EXT] = value
        }

    /**
     * Merges [extValues] into the extension: nested maps merge, other values replace.
     */
    fun mergeExtWith(extValues: Map<String, Any?>) {
        // Example: ext {a:{x:1}, b:2} merged with {a:{y:3}, b:4} becomes {a:{x:1, y:3}, b:4}.
        ext = mergeMaps(ext ?: emptyMap(), extValues)
    }

    companion object {
        private const val EXT = "ext"

        /**
         * [first] with [second] merged in: where both hold a map under one key the maps are merged
         * the same way, otherwise [second]'s value wins.
         */
        @JvmStatic
        fun mergeMaps(first: Map<String, Any?>, second: Map<String, Any?>): Map<String, Any?> {
            // The result is a new map, so first is never changed; its key order is kept and new
            // keys are appended.
            val result = LinkedHashMap(first)
            for ((key, value) in second) {
                val existing = result[key]
                @Suppress("UNCHECKED_CAST")
                result[key] = if (existing is Map<*, *> && value is Map<*, *>) {
                    mergeMaps(existing as Map<String, Any?>, value as Map<String, Any?>)
                } else {
                    value
                }
            }
            return result
        }

        /**
         * [impression] in its normal form: a new impression holding the same members, with nested
         * maps and lists copied, so merging into its extension leaves the original untouched.
         */
        @JvmStatic
        fun normalize(impression: Impression): Impression {
            @Suppress("UNCHECKED_CAST")
            return Impression(copyValue(impression.values) as MutableMap<String, Any?>)
        }

        /**
         * Map keys become strings via toString, and lists become new ArrayLists; other values are
         * shared, not copied.
         */
        private fun copyValue(value: Any?): Any? = when (value) {
            is Map<*, *> -> value.entries.associateTo(LinkedHashMap<String, Any?>()) { (key, item) ->
                key.toString() to copyValue(item)
            }
            is List<*> -> value.mapTo(ArrayList()) { copyValue(it) }
            else -> value
        }
    }
}
