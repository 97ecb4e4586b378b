package ranges

/**
 * A range of values of type `Int`.
 */
public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), ClosedRange<Int>, OpenEndRange<Int> {
    override val start: Int get() = first
    override val endInclusive: Int get() = last
    /**
     * last + 1 would overflow at Int.MAX_VALUE, so such ranges have no exclusive bound.
     */
    override val endExclusive: Int get() = if (last == Int.MAX_VALUE) {
        throw IllegalStateException("Cannot return the exclusive upper bound of a range that includes MAX_VALUE.")
    } else {
        last + 1
    }

    /**
     * Checks whether the specified [value] belongs to the range.
     */
    public override fun contains(value: Int): Boolean = first <= value && value <= last

    /**
     * All empty ranges are equal, e.g. 1..0 equals 5..2, so hashCode gives every empty range -1.
     */
    override fun equals(other: Any?): Boolean =
            other is IntRange && (isEmpty() && other.isEmpty() ||
                                  first == other.first && last == other.last)

    override fun hashCode(): Int =
            if (isEmpty()) -1 else (31 * first + last)

    override fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"

    public companion object {
        /** An empty range of values of type Int. */
        @JvmStatic public val EMPTY: IntRange = IntRange(1, 0)
    }
}
