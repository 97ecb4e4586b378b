/*
 * A polynomial over a GaloisField, normalized in the constructor so its leading coefficient is
 * non-zero; degree, isZero and getCoefficient rely on that. addOrSubtract XORs aligned
 * coefficients and multiplyByMonomial scales and shifts, each building a new normalized
 * polynomial.
 */
package reedsolomon;

/**
 * A polynomial with coefficients in a {@link GaloisField}, highest degree first, as used by the
 * Reed-Solomon encoder in app.data.Payload.
 */
public final class GaloisPoly {
    public final GaloisField field;
    /** Coefficients from the highest degree down; no leading zeros except for the zero polynomial. */
    public final int[] coefficients;

    public GaloisPoly(GaloisField field, int[] coefficients) {
        // A polynomial needs at least one coefficient; the zero polynomial is {0}.
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int coefficientsLength = coefficients.length;
        // For {0, 0, 5, 1} the scan stops at index 2 and keeps {5, 1}; {0, 0} becomes {0}.
        if (coefficientsLength > 1 && coefficients[0] == 0) {
            // Leading zero terms are dropped; all zeros gives the zero polynomial {0}.
            int firstNonZero = 1;
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == coefficientsLength) {
                this.coefficients = new int[]{0};
            } else {
                this.coefficients = new int[coefficientsLength - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
            }
        } else {
            // The caller's array is kept, not copied, so changing it later changes this
            // polynomial.
            this.coefficients = coefficients;
        }
    }

    public int degree() {
        return coefficients.length - 1;
    }

    public boolean isZero() {
        // Checking the first entry is enough, since normalization leaves a leading zero only in
        // {0}.
        return coefficients[0] == 0;
    }

    /**
     * Coefficient of the term x^degree.
     */
    public int getCoefficient(int degree) {
        // Valid for degrees 0 to degree(); for {5, 1}, degree 0 gives 1 and degree 1 gives 5.
        return coefficients[coefficients.length - 1 - degree];
    }

    /**
     * Sum (which is also the difference in this field): coefficients are combined with XOR.
     */
    public GaloisPoly addOrSubtract(GaloisPoly other) {
        // GaloisField does not override equals, so both polynomials must share one field instance.
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        // A zero operand returns the other polynomial itself, not a copy.
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        int[] smallerCoefficients = this.coefficients;
        int[] largerCoefficients = other.coefficients;
        if (smallerCoefficients.length > largerCoefficients.length) {
            int[] temp = smallerCoefficients;
            smallerCoefficients = largerCoefficients;
            largerCoefficients = temp;
        }
        int[] sumDiff = new int[largerCoefficients.length];
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
        System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);
        // The shorter polynomial is aligned to the low-degree end: {1, 2, 3} plus {4, 5} gives {1,
        // 2^4, 3^5} = {1, 6, 6}.
        for (int i = lengthDiff; i < largerCoefficients.length; i++) {
            sumDiff[i] = smallerCoefficients[i - lengthDiff] ^ largerCoefficients[i];
        }
        return new GaloisPoly(field, sumDiff);
    }

    /**
     * This polynomial times coefficient * x^degree.
     */
    public GaloisPoly multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        // Scaling by zero gives the field's shared zero polynomial, whatever the degree.
        if (coefficient == 0) {
            return field.zero;
        }
        int size = coefficients.length;
        // The extra entries stay 0 and form the x^degree shift; in GF(8) with primitive 11, {3, 1}
        // times 2x gives {6, 2, 0}.
        int[] product = new int[size + degree];
        for (int i = 0; i < size; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new GaloisPoly(field, product);
    }
}
