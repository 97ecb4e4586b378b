/*
 * Holds null-tolerant blank checks and a stateless mode chooser. lookAheadTest delegates to
 * lookAheadTestIntern, which walks the message from startPos, adds a fractional cost per mode for
 * each character, and uses findMinimums to round the costs up and flag the cheapest modes. The
 * character-class predicates feed both the cost increments and the final check that X12 or EDIFACT
 * can still take the next characters. All arrays are local, so nothing is shared between calls.
 */
package tools

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract
import kotlin.math.ceil
import kotlin.math.min

/**
 * String checks used by the device report helpers, and the Data Matrix look-ahead that picks the
 * encodation mode (ISO 16022 annex P).
 */
object StringChecks {

    /**
     * These ids double as indexes into the six-slot cost, rounded-count and tie arrays, so they
     * must stay 0 to 5 in this order.
     */
    private const val ASCII_ENCODATION = 0
    private const val C40_ENCODATION = 1
    private const val TEXT_ENCODATION = 2
    private const val X12_ENCODATION = 3
    private const val EDIFACT_ENCODATION = 4
    private const val BASE256_ENCODATION = 5

    /** True for null, empty or whitespace-only text. */
    @JvmStatic
    fun isBlank(text: String?): Boolean = text == null || text.isBlank()

    @OptIn(ExperimentalContracts::class)
    @JvmStatic
    fun isNotBlank(text: String?): Boolean {
        contract {
            returns(true) implies (text != null)
        }
        return !isBlank(text)
    }

    /** The body sent to the log collection service: the message itself, empty for null. */
    @JvmStatic
    fun toLogPayload(message: String?): String = message ?: ""

    /**
     * The encodation mode that should encode [message] from [startPos] on, given the
     * [currentMode]; X12 and EDIFACT are kept only while the next 3 or 4 characters fit them.
     */
    @JvmStatic
    fun lookAheadTest(message: CharSequence, startPos: Int, currentMode: Int): Int {
        // Staying in X12 or EDIFACT is vetoed when any of the next 3 or 4 characters falls outside
        // that mode's set; switching into either mode is not checked here.
        val newMode = lookAheadTestIntern(message, startPos, currentMode)
        if (currentMode == X12_ENCODATION && newMode == X12_ENCODATION) {
            val end = min(startPos + 3, message.length)
            for (i in startPos until end) {
                if (!isNativeX12(message[i])) {
                    return ASCII_ENCODATION
                }
            }
        } else if (currentMode == EDIFACT_ENCODATION && newMode == EDIFACT_ENCODATION) {
            val end = min(startPos + 4, message.length)
            for (i in startPos until end) {
                if (!isNativeEdifact(message[i])) {
                    return ASCII_ENCODATION
                }
            }
        }
        return newMode
    }

    private fun lookAheadTestIntern(message: CharSequence, startPos: Int, currentMode: Int): Int {
        if (startPos >= message.length) {
            return currentMode
        }
        val charCounts: FloatArray
        // From ASCII every other mode starts one unit dearer; from another mode, that mode starts
        // at 0, ASCII at 1 and the rest at 2 or more.
        if (currentMode == ASCII_ENCODATION) {
            charCounts = floatArrayOf(0f, 1f, 1f, 1f, 1f, 1.25f)
        } else {
            charCounts = floatArrayOf(1f, 2f, 2f, 2f, 2f, 2.25f)
            charCounts[currentMode] = 0f
        }
        var charsProcessed = 0
        // Scratch arrays reused on every pass: intCharCounts receives the rounded-up costs and
        // mins flags each mode tied at the minimum, so both are cleared before each findMinimums
        // call.
        val mins = ByteArray(6)
        val intCharCounts = IntArray(6)
        while (true) {
            // Message exhausted: the final rounded costs decide, and ASCII wins any tie it is in.
            if (startPos + charsProcessed == message.length) {
                mins.fill(0)
                intCharCounts.fill(0)
                val minimum = findMinimums(charCounts, intCharCounts, Int.MAX_VALUE, mins)
                val minCount = mins.sum()
                if (intCharCounts[ASCII_ENCODATION] == minimum) {
                    return ASCII_ENCODATION
                }
                // A single cheapest mode is picked in the order Base256, EDIFACT, Text, X12; a tie
                // among non-ASCII modes, or C40 alone cheapest, yields C40.
                if (minCount == 1) {
                    if (mins[BASE256_ENCODATION] > 0) return BASE256_ENCODATION
                    if (mins[EDIFACT_ENCODATION] > 0) return EDIFACT_ENCODATION
                    if (mins[TEXT_ENCODATION] > 0) return TEXT_ENCODATION
                    if (mins[X12_ENCODATION] > 0) return X12_ENCODATION
                }
                return C40_ENCODATION
            }
            val c = message[startPos + charsProcessed]
            charsProcessed++

            if (isDigit(c)) {
                // Digits add half a unit, so a pair costs one; any other character first rounds
                // the ASCII cost up, e.g. 0, then '1' gives 0.5, then 'A' gives ceil(0.5) + 1 = 2.
                charCounts[ASCII_ENCODATION] += 0.5f
            } else if (isExtendedAscii(c)) {
                charCounts[ASCII_ENCODATION] = ceil(charCounts[ASCII_ENCODATION]) + 2.0f
            } else {
                charCounts[ASCII_ENCODATION] = ceil(charCounts[ASCII_ENCODATION]) + 1.0f
            }

            // C40, Text, X12 and EDIFACT add a small fraction for a character in their own set and
            // a larger one otherwise, largest for codes 128 to 255.
            charCounts[C40_ENCODATION] += when {
                isNativeC40(c) -> 2.0f / 3.0f
                isExtendedAscii(c) -> 8.0f / 3.0f
                else -> 4.0f / 3.0f
            }
            charCounts[TEXT_ENCODATION] += when {
                isNativeText(c) -> 2.0f / 3.0f
                isExtendedAscii(c) -> 8.0f / 3.0f
                else -> 4.0f / 3.0f
            }
            charCounts[X12_ENCODATION] += when {
                isNativeX12(c) -> 2.0f / 3.0f
                isExtendedAscii(c) -> 13.0f / 3.0f
                else -> 10.0f / 3.0f
            }
            charCounts[EDIFACT_ENCODATION] += when {
                isNativeEdifact(c) -> 3.0f / 4.0f
                isExtendedAscii(c) -> 17.0f / 4.0f
                else -> 13.0f / 4.0f
            }
            charCounts[BASE256_ENCODATION] += 1.0f

            // From the fourth character on, the rounded costs are compared after every character,
            // and the walk stops as soon as one mode leads clearly; otherwise it reads on.
            if (charsProcessed >= 4) {
                mins.fill(0)
                intCharCounts.fill(0)
                findMinimums(charCounts, intCharCounts, Int.MAX_VALUE, mins)
                val ascii = intCharCounts[ASCII_ENCODATION]
                val c40 = intCharCounts[C40_ENCODATION]
                val text = intCharCounts[TEXT_ENCODATION]
                val x12 = intCharCounts[X12_ENCODATION]
                val edifact = intCharCounts[EDIFACT_ENCODATION]
                val base256 = intCharCounts[BASE256_ENCODATION]
                // ASCII must be strictly below every other mode; the rest must beat the others by
                // more than one unit, except Base256, which also wins merely by undercutting
                // ASCII.
                if (ascii < minOf(base256, c40, text, x12, edifact)) {
                    return ASCII_ENCODATION
                }
                if (base256 < ascii || base256 + 1 < minOf(c40, text, x12, edifact)) {
                    return BASE256_ENCODATION
                }
                if (edifact + 1 < minOf(base256, c40, text, x12, ascii)) {
                    return EDIFACT_ENCODATION
                }
                if (text + 1 < minOf(base256, c40, edifact, x12, ascii)) {
                    return TEXT_ENCODATION
                }
                if (x12 + 1 < minOf(base256, c40, edifact, text, ascii)) {
                    return X12_ENCODATION
                }
                // C40 needs a margin over everything but X12; if C40 costs more than X12, no
                // decision is made and the walk continues.
                if (c40 + 1 < minOf(ascii, base256, edifact, text)) {
                    if (c40 < x12) {
                        return C40_ENCODATION
                    }
                    if (c40 == x12) {
                        // On a C40-X12 tie, reading ahead through X12 characters decides: a CR,
                        // '*' or '>' picks X12, while a non-X12 character or the message end picks
                        // C40.
                        var p = startPos + charsProcessed + 1
                        while (p < message.length) {
                            val tc = message[p]
                            if (isX12TermSep(tc)) {
                                return X12_ENCODATION
                            }
                            if (!isNativeX12(tc)) {
                                break
                            }
                            p++
                        }
                        return C40_ENCODATION
                    }
                }
            }
        }
    }

    /**
     * Rounds each cost up into intCharCounts and returns the smallest; a new lower minimum clears
     * mins, so mins ends up flagging exactly the tied modes, e.g. costs 2, 1.4, 2, 3.5, 4, 2 round
     * to 2, 2, 2, 4, 4, 2, giving minimum 2 and mins 1, 1, 1, 0, 0, 1.
     */
    private fun findMinimums(charCounts: FloatArray, intCharCounts: IntArray, start: Int, mins: ByteArray): Int {
        var minimum = start
        for (i in 0 until 6) {
            val current = ceil(charCounts[i]).toInt()
            intCharCounts[i] = current
            if (minimum > current) {
                minimum = current
                mins.fill(0)
            }
            if (minimum == current) {
                mins[i]++
            }
        }
        return minimum
    }

    @JvmStatic
    fun isDigit(c: Char): Boolean = c in '0'..'9'

    /**
     * Only codes 128 to 255 count; a character above 255 is neither extended nor native to any
     * mode, so it takes each mode's middle cost.
     */
    @JvmStatic
    fun isExtendedAscii(c: Char): Boolean = c.code in 128..255

    private fun isNativeC40(c: Char): Boolean = c == ' ' || c in '0'..'9' || c in 'A'..'Z'

    private fun isNativeText(c: Char): Boolean = c == ' ' || c in '0'..'9' || c in 'a'..'z'

    @JvmStatic
    fun isNativeX12(c: Char): Boolean = isX12TermSep(c) || c == ' ' || c in '0'..'9' || c in 'A'..'Z'

    private fun isX12TermSep(c: Char): Boolean = c == '\r' || c == '*' || c == '>'

    /**
     * Space through '^', codes 32 to 94, so lower-case letters are not native.
     */
    @JvmStatic
    fun isNativeEdifact(c: Char): Boolean = c in ' '..'^'

    /** Throws IllegalArgumentException naming [c] and its hex code. */
    @JvmStatic
    fun illegalCharacter(c: Char): Nothing {
        // Left-pads the hex to four digits: '~' has code 126, hex "7e", which gives "(0x007e)".
        val hex = Integer.toHexString(c.code)
        throw IllegalArgumentException("Illegal character: $c (0x${"0000".substring(0, 4 - hex.length)}$hex)")
    }

    /** The number of consecutive digits in [message] from [startPos]. */
    @JvmStatic
    fun consecutiveDigitCount(message: CharSequence, startPos: Int): Int {
        // A startPos at or past the end, or a non-digit there, gives 0.
        var count = 0
        var idx = startPos
        while (idx < message.length && isDigit(message[idx])) {
            count++
            idx++
        }
        return count
    }
}
