package ranges

/**
 * A range of values of type `Long`.
 */
public class LongRange(start: Long, endInclusive: Long) : LongProgression(start, endInclusive, 1), ClosedRange<Long>, OpenEndRange<Long> {
    override val start: Long get() = first
    override val endInclusive: Long get() = last
    /**
     * last + 1 would overflow at Long.MAX_VALUE, so such ranges have no exclusive bound.
     */
    override val endExclusive: Long get() = if (last == Long.MAX_VALUE) {
        throw IllegalStateException("Cannot return the exclusive upper bound of a range that includes MAX_VALUE.")
    } else {
        last + 1
    }

    /**
     * Checks whether the specified [value] belongs to the range.
     */
    public override operator fun contains(value: Long): Boolean = first <= value && value <= last

    override fun equals(other: Any?): Boolean =
            other is LongRange && (isEmpty() && other.isEmpty() ||
                                   first == other.first && last == other.last)

    /**
     * Each Long is folded to 32 bits by xoring its halves, as Long.hashCode does; every empty
     * range hashes to -1 to match equals.
     */
    override fun hashCode(): Int =
            if (isEmpty()) -1 else (31 * (first xor (first ushr 32)) + (last xor (last ushr 32))).toInt()

    override fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"

    public companion object {
        /** An empty range of values of type Long. */
        @JvmStatic public val EMPTY: LongRange = LongRange(1, 0)
    }
}
