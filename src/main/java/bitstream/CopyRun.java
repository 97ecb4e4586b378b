/*
 * Step that writes a run of original bytes as 8-bit values, framed by the length headers whose
 * cost ParseState counts for literal runs.
 */
package bitstream;

import app.CommonUtils;
import com.google.zxing.common.BitArray;

public final class CopyRun extends Step {
    public final short length;
    public final short start;

    public CopyRun(Step next, int start2, int length2) {
        super(next);
        this.start = (short) start2;
        this.length = (short) length2;
    }

    @Override
    public void write(BitArray out, byte[] orig) {
        int i = 0;
        while (true) {
            short s = this.length;
            if (i < s) {
                // Each header is 31 in 5 bits followed by a length. A run longer than 62 gets one
                // header with length-31 in 16 bits. Shorter runs get a header before byte 0 and
                // again before byte 31; length 40 writes 31/31, then 31 bytes, then 31/9, then 9
                // bytes.
                if (i == 0 || (i == 31 && s <= 62)) {
                    out.appendBits(31, 5);
                    short s2 = this.length;
                    if (s2 > 62) {
                        out.appendBits(s2 - 31, 16);
                    } else if (i == 0) {
                        out.appendBits(Math.min((int) s2, 31), 5);
                    } else {
                        out.appendBits(s2 - 31, 5);
                    }
                }
                out.appendBits((int) orig[this.start + i], 8);
                i++;
            } else {
                return;
            }
        }
    }

    @Override
    public String toString() {
        // Prints the inclusive range, so start 4 with length 3 gives <4::6>.
        return CommonUtils.newBuilder("<").append((int) this.start).append("::").append((int) (this.start + this.length) - 1).append('>').toString();
    }
}
