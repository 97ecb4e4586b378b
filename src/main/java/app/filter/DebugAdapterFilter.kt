/*
 * Decides whether an adapter is filtered by reading a boolean keyed by ad network and ad type from
 * a private shared preferences file, and reports itself as the test SDK filter.
 */
package app.filter

import android.content.Context
import android.content.SharedPreferences
import ad.factories.NavidadComponent
import adapter.settings.AdapterSettings
import com.ixtenix.inventory.navidad.core.common.AdapterFilters

open class DebugAdapterFilter : AdapterFilter {
    /**
     * Opened once per instance, at construction, through the NavidadComponent holder's context.
     */
    private val prefs: SharedPreferences =
        NavidadComponent.Holder.instance.getContext().getSharedPreferences(
            "navidad_debug", Context.MODE_PRIVATE
        )

    override fun getFilterType(): AdapterFilters {
        return AdapterFilters.TEST_SDK_FILTER
    }

    override fun shouldFilter(adFilterContext: AdapterSettings?): Boolean {
        val adNetwork = (adFilterContext?.getAdNetwork() ?: "").lowercase()
        val type = (adFilterContext?.getAdType() ?: "").lowercase()

        // Example: network Admob and type Banner give o7debug_sdk_filter_mode_admob_banner, while
        // null settings give o7debug_sdk_filter_mode__.
        val key = "o7debug_sdk_filter_mode_${adNetwork}_$type"
        // A missing key means no filtering.
        return prefs.getBoolean(key, false)
    }

    override fun getFilterName(): String {
        return "test-sdk-verified"
    }
}
