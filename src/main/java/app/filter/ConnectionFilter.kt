/*
 * Three filters in one class, picked by the kind value. Only kind 0 can ever block an adapter, and
 * it looks only at the connectivity observer, never at the adapter settings. The name returned for
 * kind 0 is fixed, while kinds 1 and 2 share the class's simple name.
 */
package app.filter

import adapter.settings.AdapterSettings
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.inventory.navidad.core.common.AdapterFilters

/**
 * One class for three filters, picked by [kind] as AdapterFilterFactory builds them:
 * 0 is the connection filter (no network, no load), 1 the header-bidding data filter and 2 (the
 * default) the SDK state filter. The adapter settings carry no header-bidding data and no SDK
 * state, so kinds 1 and 2 let every adapter through.
 */
class ConnectionFilter(
    private val connectivityObserver: ConnectivityObserver? = null,
    private val kind: Int = 2,
) : AdapterFilter {

    /**
     * Any kind other than 0 or 1 maps to the SDK state type, not only 2.
     */
    override fun getFilterType(): AdapterFilters = when (kind) {
        0 -> AdapterFilters.CONNECTION_FILTER
        1 -> AdapterFilters.HB_DATA_FILTER
        else -> AdapterFilters.SDK_STATE_FILTER
    }

    /**
     * The result depends on nothing but connectivity, so it is the same for every adapter at a
     * given moment.
     */
    override fun shouldFilter(adapterSettings: AdapterSettings?): Boolean = when (kind) {
        // Without an observer the connection is taken as up.
        0 -> connectivityObserver?.isConnected == false
        else -> false
    }

    // "no-connection" is the name AdEventReporter checks to retry the request once connected; the
    // code names no other, so the other kinds go by the class's simple name.
    override fun getFilterName(): String = if (kind == 0) "no-connection" else javaClass.simpleName
}
