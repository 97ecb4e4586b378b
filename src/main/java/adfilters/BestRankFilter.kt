/*
 * Ranks stored results by price, highest first, as an AdFilter that storage lookups sort with.
 */
package adfilters

import adsorting.AdFilter
import evvivan.AdUnitResult

/**
 * The best-ranked result first: the higher price (the adapter's bid price, else its configured
 * price) leads; results without a price go after priced ones, and equal prices keep their order.
 */
class BestRankFilter<T : AdUnitResult> : AdFilter<T> {
    override fun rank(first: T, second: T): Int {
        val firstPrice = first.adapter?.let { it.getBidPrice() ?: it.getMaxPrice() }
        val secondPrice = second.adapter?.let { it.getBidPrice() ?: it.getMaxPrice() }
        // For example, first priced 2 and second priced 5 compares 5 to 2, a positive result, so
        // second leads. A result with no adapter counts as unpriced.
        return when {
            firstPrice == null && secondPrice == null -> 0
            firstPrice == null -> 1
            secondPrice == null -> -1
            else -> secondPrice.compareTo(firstPrice)
        }
    }
}
