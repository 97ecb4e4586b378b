/*
 * Mutable holder for one BitBlock reference, with no behaviour of its own.
 */
package bitstream;

import bits.BitBlock;

public final class BitPayload {
    public BitBlock data;
}
