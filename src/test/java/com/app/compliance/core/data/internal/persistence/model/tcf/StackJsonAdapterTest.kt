/*
 * Reads and writes the TCF Stack model through the adapter Moshi finds for it. It checks defaults
 * for absent fields, a round trip, and rejection of a missing id or a null list.
 */
package com.app.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** A vendor-list stack, read through Moshi's own lookup of the generated adapter. */
class StackJsonAdapterTest {

    private val adapter = Moshi.Builder().build().adapter(Stack::class.java)

    @Test
    fun readsAllFieldsAndDefaultsTheMissingOnes() {
        // The unknown key x is skipped instead of failing the read.
        val full = adapter.fromJson("""{"id":3,"purposes":[1,2],"specialFeatures":[1],"name":"n","description":"d","x":0}""")
        assertEquals(Stack(3, listOf(1, 2), listOf(1), "n", "d"), full)
        // Only id is given, and the other fields take the constructor's defaults, so the result
        // equals Stack(4).
        assertEquals(Stack(4), adapter.fromJson("""{"id":4}"""))
        // Writing a Stack and reading it back gives an equal Stack.
        assertEquals(full, adapter.fromJson(adapter.toJson(full)))
    }

    @Test
    fun missingIdOrNullListIsRejected() {
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"purposes":[]}""") }
        // A purposes key present with null is rejected, while an absent one takes its default.
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"id":1,"purposes":null}""") }
    }
}
