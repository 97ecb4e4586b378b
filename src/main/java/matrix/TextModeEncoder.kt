/*
 * Encodes Text or X12 values into the shared MatrixContext and always ends by handing back to
 * ASCII. Text buffers every value until the message ends or the look-ahead prefers another mode,
 * then writes all its triplets in handleTextEnd. X12 writes each triplet as soon as it is
 * complete. Both end handlers settle leftover values, decide on the unlatch codeword 254 and may
 * step position back so that ASCII re-encodes characters.
 */
package matrix

import app.HelperUtils
import tools.StringChecks

/**
 * The Data Matrix Text encodation (kind 0, the C40 scheme with lower-case letters as basic
 * characters) and ANSI X12 encodation (kind 1). Values are packed three to two codewords.
 */
class TextModeEncoder(private val kind: Int) : MatrixStep {

    private val modeId: Int
        get() = if (kind == KIND_X12) DataModeEncoder.X12_ENCODATION else DataModeEncoder.TEXT_ENCODATION

    override fun encodeChunk(context: MatrixContext) {
        if (kind == KIND_X12) {
            encodeX12(context)
        } else {
            encodeText(context)
        }
    }

    private fun encodeText(context: MatrixContext) {
        val sb = StringBuilder()
        while (context.hasMoreCharacters()) {
            val c = context.currentChar()
            context.position++
            var lastCharSize = encodeTextChar(c, sb)
            // The codewords the complete buffered triplets will take, e.g. 8 values make 2
            // triplets and 4 codewords. The symbol is sized as if they were already written.
            val unwritten = sb.length / 3 * 2
            val curCodewordCount = context.codewordCount() + unwritten
            context.updateSymbolInfo(curCodewordCount)
            val available = context.symbolInfo.dataCapacity - curCodewordCount

            if (!context.hasMoreCharacters()) {
                // Avoid a single value in the last triplet
                val removed = StringBuilder()
                // Avoids an incomplete last triplet. Two leftover values are kept only when
                // exactly two codewords are free, and one only when one codeword is free and its
                // character took at most three values. Otherwise characters are backtracked for
                // ASCII.
                if (sb.length % 3 == 2 && available != 2) {
                    lastCharSize = backtrackOneCharacter(context, sb, removed, lastCharSize)
                }
                while (sb.length % 3 == 1 && (lastCharSize > 3 || available != 1)) {
                    lastCharSize = backtrackOneCharacter(context, sb, removed, lastCharSize)
                }
                break
            }

            // Checked only at triplet boundaries, so a switch never splits a triplet.
            if (sb.length % 3 == 0) {
                val newMode = StringChecks.lookAheadTest(context.message, context.position, modeId)
                if (newMode != modeId) {
                    context.newMode = DataModeEncoder.ASCII_ENCODATION
                    break
                }
            }
        }
        handleTextEnd(context, sb)
    }

    private fun backtrackOneCharacter(
        context: MatrixContext, buffer: StringBuilder, removed: StringBuilder, lastCharSize: Int
    ): Int {
        // Steps position back onto the removed character so that ASCII will encode it. The
        // returned size comes from re-encoding the character now at position into removed, a
        // scratch buffer, and the reset lets the symbol shrink again.
        buffer.delete(buffer.length - lastCharSize, buffer.length)
        context.position--
        val c = context.currentChar()
        val size = encodeTextChar(c, removed)
        context.resetSymbolInfo()
        return size
    }

    private fun encodeTextChar(c: Char, sb: StringBuilder): Int {
        // Space, digits and lower-case letters take one value, e.g. 'a' is 14 and '7' is 11; all
        // others take a shift value plus one. Each <= test relies on the ranges handled above it,
        // so the checks must keep this order.
        if (c == ' ') {
            sb.append(3.toChar())
            return 1
        }
        if (c in '0'..'9') {
            sb.append((c.code - 48 + 4).toChar())
            return 1
        }
        if (c in 'a'..'z') {
            sb.append((c.code - 97 + 14).toChar())
            return 1
        }
        if (c < ' ') {
            sb.append(0.toChar()) // Shift 1
            sb.append(c)
            return 2
        }
        if (c <= '/') {
            sb.append(1.toChar()) // Shift 2
            sb.append((c.code - 33).toChar())
            return 2
        }
        if (c <= '@') {
            sb.append(1.toChar())
            sb.append((c.code - 58 + 15).toChar())
            return 2
        }
        if (c in '['..'_') {
            sb.append(1.toChar())
            sb.append((c.code - 91 + 22).toChar())
            return 2
        }
        if (c == '`') {
            sb.append(2.toChar()) // Shift 3
            sb.append(0.toChar())
            return 2
        }
        if (c <= 'Z') {
            sb.append(2.toChar())
            sb.append((c.code - 65 + 1).toChar())
            return 2
        }
        if (c.code <= 127) {
            sb.append(2.toChar())
            sb.append((c.code - 123 + 27).toChar())
            return 2
        }
        // Codes above 127 add Shift 2 and Upper Shift, then encode the code less 128, e.g. 225
        // gives 1, 30, 14 with size 4.
        sb.append(1.toChar()) // Shift 2
        sb.append(30.toChar()) // Upper Shift
        return 2 + encodeTextChar((c.code - 128).toChar(), sb)
    }

    private fun handleTextEnd(context: MatrixContext, buffer: StringBuilder) {
        val unwritten = buffer.length / 3 * 2
        val rest = buffer.length % 3
        val curCodewordCount = context.codewordCount() + unwritten
        context.updateSymbolInfo(curCodewordCount)
        val available = context.symbolInfo.dataCapacity - curCodewordCount

        // Two leftover values are padded with a Shift 1 value to a full triplet; the unlatch is
        // written only if characters remain.
        if (rest == 2) {
            buffer.append(0.toChar()) // Shift 1
            while (buffer.length >= 3) {
                HelperUtils.writeNextTriplet(context, buffer)
            }
            if (context.hasMoreCharacters()) {
                context.writeCodeword(UNLATCH)
            }
        } else if (available == 1 && rest == 1) {
            // One leftover value with one codeword free: the value stays unwritten, and position
            // steps back so that ASCII writes its character into the last codeword.
            while (buffer.length >= 3) {
                HelperUtils.writeNextTriplet(context, buffer)
            }
            if (context.hasMoreCharacters()) {
                context.writeCodeword(UNLATCH)
            }
            context.position--
        } else if (rest == 0) {
            while (buffer.length >= 3) {
                HelperUtils.writeNextTriplet(context, buffer)
            }
            // The unlatch is left out only when the message is done and the symbol is exactly
            // full.
            if (available > 0 || context.hasMoreCharacters()) {
                context.writeCodeword(UNLATCH)
            }
        } else {
            throw IllegalStateException("Unexpected case. Please report!")
        }
        context.newMode = DataModeEncoder.ASCII_ENCODATION
    }

    private fun encodeX12(context: MatrixContext) {
        val buffer = StringBuilder()
        while (context.hasMoreCharacters()) {
            val c = context.currentChar()
            context.position++
            encodeX12Char(c, buffer)
            if (buffer.length % 3 == 0) {
                HelperUtils.writeNextTriplet(context, buffer)
                val newMode = StringChecks.lookAheadTest(context.message, context.position, modeId)
                if (newMode != modeId) {
                    context.newMode = DataModeEncoder.ASCII_ENCODATION
                    break
                }
            }
        }
        handleX12End(context, buffer)
    }

    private fun encodeX12Char(c: Char, sb: StringBuilder) {
        // '\r', '*', '>' and space give 0..3, digits give 4..13 and capital letters give 14..39,
        // e.g. 'A' is 14.
        when (c) {
            '\r' -> sb.append(0.toChar())
            '*' -> sb.append(1.toChar())
            '>' -> sb.append(2.toChar())
            ' ' -> sb.append(3.toChar())
            in '0'..'9' -> sb.append((c.code - 48 + 4).toChar())
            in 'A'..'Z' -> sb.append((c.code - 65 + 14).toChar())
            else -> StringChecks.illegalCharacter(c)
        }
    }

    private fun handleX12End(context: MatrixContext, buffer: StringBuilder) {
        context.updateSymbolInfo()
        val available = context.symbolInfo.dataCapacity - context.codewordCount()
        // Characters not yet written go back to ASCII
        context.position -= buffer.length
        // Each X12 character is one value, so subtracting the buffer length rewinds exactly the
        // unwritten characters. The unlatch is left out only when the remaining characters equal
        // the free codewords and both are 0 or 1.
        if (context.remainingCharacters() > 1 || available > 1 || context.remainingCharacters() != available) {
            context.writeCodeword(UNLATCH)
        }
        // Still negative when the loop ran out of characters instead of switching.
        if (context.newMode < 0) {
            context.newMode = DataModeEncoder.ASCII_ENCODATION
        }
    }

    companion object {
        private const val KIND_X12 = 1
        private const val UNLATCH = 254.toChar()
    }
}
