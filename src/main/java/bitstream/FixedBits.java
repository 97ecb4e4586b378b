/*
 * Step that appends a fixed value in a given number of bits; ParseState uses it for switch, shift
 * and short codes.
 */
package bitstream;

import app.CommonUtils;
import com.google.zxing.common.BitArray;

public final class FixedBits extends Step {
    public final short bitCount;
    public final short value;

    public FixedBits(Step next, int value2, int bitCount2) {
        super(next);
        this.value = (short) value2;
        this.bitCount = (short) bitCount2;
    }

    @Override
    public void write(BitArray out, byte[] orig) {
        out.appendBits(this.value, this.bitCount);
    }

    @Override
    public String toString() {
        short s = this.value;
        short s2 = this.bitCount;
        // A guard bit above the low bitCount bits keeps the leading zeros and is then dropped, so
        // value 5 in 4 bits prints <0101>.
        return CommonUtils.newBuilderWithChar('<').append(Integer.toBinaryString(((s & ((1 << s2) - 1)) | (1 << s2)) | (1 << this.bitCount)).substring(1)).append('>').toString();
    }
}
