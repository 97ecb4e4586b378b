/*
 * Turns the filter names listed in an adapter config into AdapterFilter instances. buildAdapters
 * looks up each name in AdapterFilters ignoring case and keeps only entries marked back-end
 * configurable. It builds each kept entry through createFilter, then always appends an SDK state
 * filter last. createFilter maps each enum value to a concrete filter and wraps several in
 * TimedAdapterFilter with the shared performance tracker. The app services and connectivity
 * observer given to the constructor go into the filters that need them.
 */
package app.ads.selection

import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.performance.PerformanceTracker
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.common.AdapterFilters
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import app.filter.AdapterFilter
import app.filter.CapabilityFilter
import app.filter.ConnectionFilter
import app.filter.CustomAgeFilter
import app.filter.DebugAdapterFilter
import app.filter.IbaFilter
import app.filter.TimedAdapterFilter
import app.filter.UserDataFilter
import app.logging.LoggerProvider

open class AdapterFilterFactory(
    val navidContext: AppServices,
    val connectivityObserver: ConnectivityObserver,
    val performanceMonitor: PerformanceTracker
) {

    open fun buildAdapters(
        config: NavidAdConfig.AdAdapterConfig
    ): List<AdapterFilter> {
        val filters = mutableListOf<AdapterFilter>()
        for (filterName in config.filterList) {
            // first() throws NoSuchElementException when a name matches no constant, and this
            // lookup sits outside the try, so one unknown name aborts the whole build;
            // "iba_filter" matches IBA_FILTER.
            val filter =
                AdapterFilters.values().first { filter: AdapterFilters ->
                    filter.name.equals(
                        filterName,
                        ignoreCase = true
                    )
                }
            // Names whose enum entry is not back-end configurable are skipped without any filter
            // being added.
            if (filter.isBeConfigurable) {
                // A filter whose construction throws is left out, and the remaining names are
                // still processed.
                try {
                    filters.add(
                        createFilter(
                            filter,
                            config.customAgeSettings
                        )
                    )
                } catch (e: Exception) {
                    LoggerProvider.getLogger()
                    e.localizedMessage
                }
            }
        }
        // Always add the SDK state filter.
        filters.add(
            createFilter(
                AdapterFilters.SDK_STATE_FILTER,
                config.customAgeSettings
            )
        )
        // For N configurable names the list holds at most N+1 filters, and the last one always
        // comes from SDK_STATE_FILTER, even for an empty filter list.
        return filters
    }

    open fun createFilter(
        filter: AdapterFilters,
        customAgeSettings: Map<String, Map<String, String>>
    ): AdapterFilter {
        // Any enum value without a branch below throws UnsupportedOperationException, which
        // buildAdapters catches only for names taken from the config.
        return when (filter) {
            AdapterFilters.IBA_FILTER -> TimedAdapterFilter(IbaFilter(navidContext), performanceMonitor)
            AdapterFilters.HAS_CAP -> CapabilityFilter(0)
            AdapterFilters.CONNECTION_FILTER -> TimedAdapterFilter(
                ConnectionFilter(connectivityObserver, 0), performanceMonitor
            )

            AdapterFilters.STORAGE_FILTER -> CapabilityFilter(1)

            AdapterFilters.OPTOUT_FILTER -> TimedAdapterFilter(
                UserDataFilter(
                    navidContext,
                    0
                ), performanceMonitor
            )

            // Unlike the other UserDataFilter branches, this one is returned without the
            // TimedAdapterFilter wrapper, so its time is not reported to the performance tracker.
            AdapterFilters.USERDATA_FILTER -> UserDataFilter(
                navidContext,
                4
            )

            // The SDK state filter is a ConnectionFilter built with its no-argument constructor,
            // while CONNECTION_FILTER gets the connectivity observer.
            AdapterFilters.SDK_STATE_FILTER -> ConnectionFilter()

            AdapterFilters.OVER_AGE_FILTER -> TimedAdapterFilter(
                UserDataFilter(
                    navidContext,
                    1
                ), performanceMonitor
            )

            AdapterFilters.UNDER_AGE_FILTER -> TimedAdapterFilter(
                UserDataFilter(
                    navidContext,
                    2
                ), performanceMonitor
            )

            AdapterFilters.UNKNOWN_OR_UNDER_AGE_FILTER -> TimedAdapterFilter(
                UserDataFilter(
                    navidContext,
                    3
                ), performanceMonitor
            )

            // customAgeSettings is used only in this branch, and every other branch ignores it.
            AdapterFilters.CUSTOM_AGE_FILTER -> TimedAdapterFilter(
                CustomAgeFilter(navidContext, customAgeSettings),
                performanceMonitor
            )

            AdapterFilters.HB_DATA_FILTER -> ConnectionFilter(
                null,
                1
            )

            AdapterFilters.TEST_SDK_FILTER -> DebugAdapterFilter()
            else -> throw UnsupportedOperationException()
        }
    }
}
