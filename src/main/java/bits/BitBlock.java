package bits;

/**
 * The block a bitstream.BitPayload holds; its users only store and pass the reference.
 */
public final class BitBlock {
}
