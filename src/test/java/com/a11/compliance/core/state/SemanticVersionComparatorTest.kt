/*
 * Checks SemanticVersionComparator on version strings. compare orders by major and then minor,
 * getDifferenceLevel names the part where the first version is higher, and malformed input throws.
 */
package com.a11.compliance.core.state

import com.a11.compliance.core.state.SemanticVersionComparator.SemanticVersions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** Web-bundle versions: which one is newer, and whether a major or a minor bundle is fetched. */
class SemanticVersionComparatorTest {

    private val comparator = SemanticVersionComparator()

    @Test
    fun comparesMajorThenMinorAsNumbersIgnoringPatch() {
        // Patch is ignored, so 1.5.2 and 1.5.9 compare equal.
        assertEquals(0, comparator.compare("1.5.2", "1.5.9"))
        // Parts compare as numbers: 10 > 9, so 1.10 is the newer one, although text order would
        // rank it lower.
        assertEquals(1, comparator.compare("1.10", "1.9"))
        assertEquals(-1, comparator.compare("1.9", "2.0"))
    }

    @Test
    fun differenceLevelNamesThePartWhereTheFirstIsHigher() {
        assertEquals(SemanticVersions.MAJOR, comparator.getDifferenceLevel("2.0", "1.4"))
        assertEquals(SemanticVersions.MINOR, comparator.getDifferenceLevel("1.6.0", "1.4.9"))
        // A difference in patch alone is NONE.
        assertEquals(SemanticVersions.NONE, comparator.getDifferenceLevel("1.4.9", "1.4.0"))
    }

    @Test
    fun malformedVersionsThrow() {
        // A version with no minor part fails on index access, and a non-numeric minor fails to
        // parse.
        assertThrows(IndexOutOfBoundsException::class.java) { comparator.compare("1", "1.0") }
        assertThrows(NumberFormatException::class.java) { comparator.compare("1.x", "1.0") }
    }
}
