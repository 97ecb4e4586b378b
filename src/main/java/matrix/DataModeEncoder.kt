/*
 * Encodes Data Matrix data in ASCII or EDIFACT, chosen by kind, and works only through the shared
 * MatrixContext: it moves position, appends codewords and sets newMode to the mode that should run
 * next. A latch leaves position on its character so that the chosen mode encodes it. EDIFACT
 * always hands back to ASCII when it ends.
 */
package matrix

import tools.StringChecks

/**
 * The Data Matrix ASCII encodation (kind 3) and EDIFACT encodation (kind 4). ASCII also latches
 * to the mode the look-ahead picks; both hand back to ASCII through [MatrixContext.newMode].
 */
class DataModeEncoder(private val kind: Int) : MatrixStep {

    private val modeId: Int
        get() = if (kind == KIND_EDIFACT) EDIFACT_ENCODATION else ASCII_ENCODATION

    override fun encodeChunk(context: MatrixContext) {
        if (kind == KIND_EDIFACT) {
            encodeEdifact(context)
        } else {
            encodeAscii(context)
        }
    }

    private fun encodeAscii(context: MatrixContext) {
        val digits = StringChecks.consecutiveDigitCount(context.message, context.position)
        if (digits >= 2) {
            // Two digits share one codeword: "42" becomes 42 + 130
            val first = context.message[context.position]
            val second = context.message[context.position + 1]
            // Subtracting 48 from a digit's code gives the digit, e.g. '4' (52) and '2' (50) give
            // 4 * 10 + 2 + 130 = 172. The pairs 00..99 fill 130..229, below the latch codewords.
            context.writeCodeword(((first.code - 48) * 10 + (second.code - 48) + 130).toChar())
            context.position += 2
            return
        }
        val c = context.currentChar()
        // Reached only when no digit pair was packed, so two leading digits always stay in ASCII.
        val newMode = StringChecks.lookAheadTest(context.message, context.position, modeId)
        if (newMode != modeId) {
            val latch = when (newMode) {
                BASE256_ENCODATION -> LATCH_TO_BASE256
                C40_ENCODATION -> LATCH_TO_C40
                X12_ENCODATION -> LATCH_TO_ANSIX12
                TEXT_ENCODATION -> LATCH_TO_TEXT
                EDIFACT_ENCODATION -> LATCH_TO_EDIFACT
                else -> throw IllegalStateException("Illegal mode: $newMode")
            }
            context.writeCodeword(latch)
            context.newMode = newMode
        } else if (StringChecks.isExtendedAscii(c)) {
            context.writeCodeword(UPPER_SHIFT)
            // Drops the high bit and adds ASCII's offset of one, e.g. code 233 gives the codewords
            // 235 and 106.
            context.writeCodeword((c.code - 128 + 1).toChar())
            context.position++
        } else {
            // Plain ASCII is the code plus one, e.g. 'A' (65) gives 66.
            context.writeCodeword((c.code + 1).toChar())
            context.position++
        }
    }

    private fun encodeEdifact(context: MatrixContext) {
        // Holds 6-bit values; each group of four is written as three codewords and then deleted.
        val buffer = StringBuilder()
        while (context.hasMoreCharacters()) {
            val c = context.currentChar()
            encodeEdifactChar(c, buffer)
            context.position++
            if (buffer.length >= 4) {
                context.writeCodewords(encodeToCodewords(buffer))
                buffer.delete(0, 4)
                // Checked only at group boundaries, so leaving EDIFACT never splits a group.
                val newMode = StringChecks.lookAheadTest(context.message, context.position, modeId)
                if (newMode != modeId) {
                    // ASCII takes over and latches to the new mode itself
                    context.newMode = ASCII_ENCODATION
                    break
                }
            }
        }
        // 31 lies outside every value encodeEdifactChar makes, and appending it leaves one to four
        // values for handleEdifactEnd.
        buffer.append(31.toChar()) // Unlatch
        handleEdifactEnd(context, buffer)
    }

    private fun handleEdifactEnd(context: MatrixContext, buffer: CharSequence) {
        try {
            val count = buffer.length
            if (count == 0) {
                return
            }
            if (count == 1) {
                // Only the unlatch is left
                context.updateSymbolInfo()
                // The unlatch is dropped when the remaining characters fit into at most two free
                // codewords. E.g. with capacity 10, 8 codewords written and 2 characters left,
                // available is 2, so nothing is written and ASCII takes the rest.
                var available = context.symbolInfo.dataCapacity - context.codewordCount()
                val remaining = context.remainingCharacters()
                if (remaining > available) {
                    context.updateSymbolInfo(context.codewordCount() + 1)
                    available = context.symbolInfo.dataCapacity - context.codewordCount()
                }
                if (remaining <= available && available <= 2) {
                    return
                }
            }
            check(count <= 4) { "Count must not exceed 4" }
            val restChars = count - 1
            val encoded = encodeToCodewords(buffer)
            val endOfSymbolReached = !context.hasMoreCharacters()
            // At the end of the message, up to two leftover characters may go back to ASCII. If
            // sizing the symbol for them still leaves three or more codewords free, the packed
            // form is written instead.
            var restInAscii = endOfSymbolReached && restChars <= 2
            if (restChars <= 2) {
                context.updateSymbolInfo(context.codewordCount() + restChars)
                val available = context.symbolInfo.dataCapacity - context.codewordCount()
                if (available >= 3) {
                    restInAscii = false
                    context.updateSymbolInfo(context.codewordCount() + encoded.length)
                }
            }
            if (restInAscii) {
                context.resetSymbolInfo()
                // Undoes the trial sizing and steps back so that ASCII re-encodes the leftover
                // characters; the packed values are discarded.
                context.position -= restChars
            } else {
                context.writeCodewords(encoded)
            }
        } finally {
            // Sits in finally, so every path, early returns included, hands back to ASCII.
            context.newMode = ASCII_ENCODATION
        }
    }

    private fun encodeEdifactChar(c: Char, sb: StringBuilder) {
        // Codes 32..63 keep their value and codes 64..94 drop 64, e.g. 'A' (65) becomes 1.
        when (c) {
            in ' '..'?' -> sb.append(c)
            in '@'..'^' -> sb.append((c.code - 64).toChar())
            else -> StringChecks.illegalCharacter(c)
        }
    }

    /** Packs up to four 6-bit values into up to three codewords. */
    private fun encodeToCodewords(sb: CharSequence): String {
        val len = sb.length
        check(len != 0) { "StringBuilder must not be empty" }
        val c1 = sb[0].code
        val c2 = if (len >= 2) sb[1].code else 0
        val c3 = if (len >= 3) sb[2].code else 0
        val c4 = if (len >= 4) sb[3].code else 0
        // The values 1, 2, 3, 4 give v = 270532, written as 4, 32 and 196. Missing values count as
        // zero, and fewer than four values write one codeword each.
        val v = (c1 shl 18) + (c2 shl 12) + (c3 shl 6) + c4
        val result = StringBuilder(3)
        result.append(((v shr 16) and 255).toChar())
        if (len >= 2) {
            result.append(((v shr 8) and 255).toChar())
        }
        if (len >= 3) {
            result.append((v and 255).toChar())
        }
        return result.toString()
    }

    companion object {
        private const val KIND_EDIFACT = 4

        const val ASCII_ENCODATION = 0
        const val C40_ENCODATION = 1
        const val TEXT_ENCODATION = 2
        const val X12_ENCODATION = 3
        const val EDIFACT_ENCODATION = 4
        const val BASE256_ENCODATION = 5

        private const val LATCH_TO_C40 = 230.toChar()
        private const val LATCH_TO_BASE256 = 231.toChar()
        private const val UPPER_SHIFT = 235.toChar()
        private const val LATCH_TO_ANSIX12 = 238.toChar()
        private const val LATCH_TO_TEXT = 239.toChar()
        private const val LATCH_TO_EDIFACT = 240.toChar()
    }
}
