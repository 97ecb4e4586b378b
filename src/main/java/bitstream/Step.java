/*
 * Base of a singly linked list of output steps, each writing its bits from the original bytes.
 */
package bitstream;

import com.google.zxing.common.BitArray;

public abstract class Step {
    public static final Step EMPTY = new FixedBits(null, 0, 0);
    public final Step next;

    public abstract void write(BitArray out, byte[] orig);

    public Step(Step next2) {
        this.next = next2;
    }
}
