/*
 * Natural-order comparator whose reverse is the descending singleton, not a wrapper.
 */
package util.comparators

object AscendingComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)
    override fun reversed(): Comparator<Comparable<Any>> = DescendingComparator
}
