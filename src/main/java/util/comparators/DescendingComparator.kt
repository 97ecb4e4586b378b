/*
 * Reverse natural-order comparator that swaps its arguments; reversing it returns the ascending
 * singleton.
 */
package util.comparators

object DescendingComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)
    override fun reversed(): Comparator<Comparable<Any>> = AscendingComparator
}
