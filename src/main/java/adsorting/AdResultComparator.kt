/*
 * A comparator whose whole ordering is delegated to a swappable ranker field; it is open for
 * subclasses.
 */
package adsorting

import evvivan.AdUnitResult

/**
 * Orders stored results by the storage's current ranker ([filter], set before each sort); with no
 * ranker every pair compares equal, so the stable sort keeps the order the results were added in.
 */
open class AdResultComparator : Comparator<AdUnitResult> {
    /**
     * Read on every comparison, so it must be set before a sort starts; changing it mid-sort would
     * mix two orders.
     */
    @JvmField
    var filter: AdFilter<AdUnitResult>? = null

    override fun compare(first: AdUnitResult, second: AdUnitResult): Int =
        filter?.rank(first, second) ?: 0
}
