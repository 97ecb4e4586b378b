/*
 * As a fun interface, Kotlin callers can pass a two-argument lambda as the ranker.
 */
package adsorting

/**
 * Ranks two stored ad unit results against each other for AdUnitResultStorage.findFirst/findAll:
 * a negative value puts [first] ahead, a positive one [second], 0 keeps their stored order.
 */
fun interface AdFilter<T> {
    fun rank(first: T, second: T): Int
}
