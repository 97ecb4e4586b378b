/*
 * Encodes a run of message characters as Data Matrix Base 256 codewords. It copies characters
 * until the look-ahead prefers another mode, fills the length field when the symbol needs it, and
 * writes every codeword randomised by its position.
 */
package base

import matrix.DataModeEncoder
import matrix.MatrixContext
import matrix.MatrixStep
import tools.StringChecks

/**
 * The Data Matrix Base 256 encodation: bytes as they are, after a length field, each codeword
 * scrambled with the 255-state randomising algorithm. [kind] is kept for the encoder table.
 */
class ModeEncoder(@Suppress("unused") private val kind: Int) : MatrixStep {

    override fun encodeChunk(context: MatrixContext) {
        val buffer = StringBuilder()
        buffer.append(0.toChar()) // Length field
        // The look-ahead starts after each copied character, so at least one character is taken
        // whenever the loop starts with characters left.
        while (context.hasMoreCharacters()) {
            val c = context.currentChar()
            buffer.append(c)
            context.position++
            val newMode = StringChecks.lookAheadTest(context.message, context.position, DataModeEncoder.BASE256_ENCODATION)
            if (newMode != DataModeEncoder.BASE256_ENCODATION) {
                // ASCII takes over and latches to the new mode itself
                context.newMode = DataModeEncoder.ASCII_ENCODATION
                break
            }
        }
        val dataCount = buffer.length - 1
        val lengthFieldSize = 1
        val currentSize = context.codewordCount() + dataCount + lengthFieldSize
        context.updateSymbolInfo(currentSize)
        val mustPad = context.symbolInfo.dataCapacity - currentSize > 0
        // When no characters follow and the data fills the symbol exactly, the length field stays
        // 0. Example: 300 data bytes give 300/250+249 = 250 and 300%250 = 50 as two length
        // codewords.
        if (context.hasMoreCharacters() || mustPad) {
            when {
                dataCount <= 249 -> buffer.setCharAt(0, dataCount.toChar())
                dataCount <= 1555 -> {
                    buffer.setCharAt(0, (dataCount / 250 + 249).toChar())
                    buffer.insert(1, (dataCount % 250).toChar())
                }
                else -> throw IllegalStateException("Message length not in valid ranges: $dataCount")
            }
        }
        for (i in 0 until buffer.length) {
            // The position is the 1-based index the codeword will take, and it is read again
            // before each write.
            context.writeCodeword(randomize255State(buffer[i], context.codewordCount() + 1))
        }
    }

    private fun randomize255State(ch: Char, codewordPosition: Int): Char {
        // Example: a byte of 10 at position 1 gives 149*1%255+1 = 150 and a sum of 160; sums above
        // 255 wrap by subtracting 256.
        val pseudoRandom = 149 * codewordPosition % 255 + 1
        val value = ch.code + pseudoRandom
        return if (value <= 255) value.toChar() else (value - 256).toChar()
    }
}
