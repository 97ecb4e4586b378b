/*
 * Precomputes exponent and logarithm tables for GF(size) so that multiplication becomes two
 * lookups. The constructor walks the powers of alpha, and multiply adds logarithms modulo size -
 * 1. GaloisPoly uses multiply and the shared zero polynomial.
 */
package reedsolomon;

/**
 * Arithmetic in the Galois field GF(size) built from a primitive polynomial, as used by the
 * Reed-Solomon error-correction encoder in app.data.Payload (the same construction as ZXing's
 * GenericGF, whose polynomial class is not public).
 */
public final class GaloisField {
    /** expTable[i] is alpha to the power i. */
    public final int[] expTable;
    /** logTable[x] is the power of alpha that gives x; logTable[0] is unused. */
    public final int[] logTable;
    public final GaloisPoly zero;
    public final int size;
    public final int primitive;
    /** Power of alpha of the first root of the generator polynomial. */
    public final int generatorBase;

    /**
     * @param primitive irreducible polynomial whose coefficients are the bits of this number
     * @param size the field size, a power of two
     * @param generatorBase the factor b in the generator polynomial (x - a^b)(x - a^(b+1))...
     */
    public GaloisField(int primitive, int size, int generatorBase) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;
        expTable = new int[size];
        logTable = new int[size];
        // In GF(8) with primitive 11 (x^3 + x + 1), this loop yields 1, 2, 4, 3, 6, 7, 5, and then
        // 1 again at index 7.
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            // Multiplying by alpha is a shift; past the field size the primitive is subtracted.
            x *= 2;
            if (x >= size) {
                x ^= primitive;
                x &= size - 1;
            }
        }
        // The loop stops before size - 1, so logTable[1] stays 0 instead of being overwritten by
        // the wrapped alpha^(size-1) = 1.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new GaloisPoly(this, new int[]{0});
    }

    /**
     * Product of a and b in the field; 0 when either is 0.
     */
    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // In that GF(8), 3 * 6 gives logs 3 + 4 = 7, which is 0 modulo 7, so the product is
        // expTable[0] = 1.
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    @Override
    public String toString() {
        return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
    }
}
