package addata

/**
 * The adapter's callback dispatcher, as AdAdapter.getAdData() names it; AdAdapterBase returns its
 * reporting.AdEventListener there.
 */
typealias AdData = reporting.AdEventListener
