/*
 * Copies a map, keeping keys, with each value turned into its toString() text.
 */
package com.ixtenix.felis.core.util

fun <T> Map<String, T>.toStringMap(): Map<String, String> {
    return mapValues { it.value.toString() }
}
