/*
 * Builds GF(256) antilog and log tables once and multiplies through them. Each call derives the
 * generator and divides the data by it in a shift register; the remainder, highest degree first,
 * is the error correction block.
 */
package matrix

/**
 * Reed-Solomon error correction for Data Matrix ECC 200, over GF(256) with the field polynomial
 * 301 and the generator whose roots are 2^1 .. 2^n.
 */
object ErrorCorrector {

    private const val MODULO_VALUE = 0x12D

    private val LOG = IntArray(256)
    private val ALOG = IntArray(255)

    init {
        // Doubling walks through the powers of 2, and on reaching 256 the XOR with 0x12D folds the
        // value back, e.g. 128 doubled is 256, which becomes 45.
        var p = 1
        for (i in 0 until 255) {
            ALOG[i] = p
            LOG[p] = i
            p *= 2
            if (p >= 256) {
                p = p xor MODULO_VALUE
            }
        }
    }

    /**
     * Adds the logarithms mod 255, e.g. 2 times 2 is ALOG[1 + 1] = 4.
     */
    private fun multiply(a: Int, b: Int): Int =
        if (a == 0 || b == 0) 0 else ALOG[(LOG[a] + LOG[b]) % 255]

    /** Coefficients of the generator polynomial for [numECWords], lowest degree first, leading 1 left out. */
    private fun generator(numECWords: Int): IntArray {
        var poly = intArrayOf(1)
        for (i in 1..numECWords) {
            val root = ALOG[i % 255]
            // Multiplies the running polynomial by (x + root); addition in this field is XOR.
            val next = IntArray(poly.size + 1)
            for (k in poly.indices) {
                next[k + 1] = next[k + 1] xor poly[k]
                next[k] = next[k] xor multiply(poly[k], root)
            }
            poly = next
        }
        return poly.copyOf(numECWords)
    }

    /**
     * The [numECWords] error correction codewords for [codewords], in transmission order.
     */
    @JvmStatic
    fun createBlock(codewords: CharSequence, numECWords: Int): String {
        val poly = generator(numECWords)
        val ecc = IntArray(numECWords)
        for (i in 0 until codewords.length) {
            val m = ecc[numECWords - 1] xor codewords[i].code
            for (k in numECWords - 1 downTo 1) {
                ecc[k] = ecc[k - 1] xor multiply(m, poly[k])
            }
            ecc[0] = multiply(m, poly[0])
        }
        val reversed = CharArray(numECWords)
        for (i in 0 until numECWords) {
            reversed[i] = ecc[numECWords - i - 1].toChar()
        }
        return String(reversed)
    }
}
