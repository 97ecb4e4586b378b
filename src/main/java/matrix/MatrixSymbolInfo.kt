/*
 * Wraps one ZXing SymbolInfo and forwards every property and method to it unchanged. lookup is
 * where MatrixContext.updateSymbolInfo gets new instances, and it never returns null.
 */
package matrix

import com.google.zxing.Dimension
import com.google.zxing.datamatrix.encoder.SymbolInfo
import com.google.zxing.datamatrix.encoder.SymbolShapeHint

/**
 * A Data Matrix symbol size (ZXing's [SymbolInfo]) under the names the encoder uses.
 */
class MatrixSymbolInfo(private val info: SymbolInfo) {

    val dataCapacity: Int
        get() = info.dataCapacity

    val errorCodewords: Int
        get() = info.errorCodewords

    /** Error codewords per Reed-Solomon block. */
    val rsBlockError: Int
        get() = info.getErrorLengthForInterleavedBlock(1)

    val matrixWidth: Int
        get() = info.matrixWidth

    val matrixHeight: Int
        get() = info.matrixHeight

    /**
     * With dataLengthForInterleavedBlock, describes how the data codewords split into interleaved
     * blocks.
     */
    fun interleavedBlockCount(): Int = info.interleavedBlockCount

    fun dataLengthForInterleavedBlock(index: Int): Int = info.getDataLengthForInterleavedBlock(index)

    fun symbolDataWidth(): Int = info.symbolDataWidth

    fun symbolDataHeight(): Int = info.symbolDataHeight

    fun symbolWidth(): Int = info.symbolWidth

    fun symbolHeight(): Int = info.symbolHeight

    override fun toString(): String = info.toString()

    companion object {
        /**
         * The smallest symbol of [shape] within the size limits that holds [dataCodewords];
         * throws IllegalArgumentException when none does.
         */
        @JvmStatic
        fun lookup(
            dataCodewords: Int,
            shape: SymbolShapeHint?,
            minSize: Dimension?,
            maxSize: Dimension?,
            fail: Boolean
        ): MatrixSymbolInfo {
            // A null shape becomes FORCE_NONE. When fail is false, ZXing returns null if nothing
            // fits, and the elvis turns that into an exception as well.
            val info = SymbolInfo.lookup(dataCodewords, shape ?: SymbolShapeHint.FORCE_NONE, minSize, maxSize, fail)
                ?: throw IllegalArgumentException(
                    "Can't find a symbol arrangement that matches the message. Data codewords: $dataCodewords"
                )
            return MatrixSymbolInfo(info)
        }
    }
}
