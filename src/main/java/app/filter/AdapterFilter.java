/*
 * Contract for one load check on an ad adapter. Each check carries a type tag, a yes/no verdict
 * over the adapter settings, and a name. The description falls back to that name unless an
 * implementation overrides it.
 */
package app.filter;

import adapter.settings.AdapterSettings;
import com.ixtenix.inventory.navidad.core.common.AdapterFilters;

/**
 * A check that keeps an ad adapter from loading under some condition (consent, connection, age,
 * capability...).
 */
public interface AdapterFilter {
    AdapterFilters getFilterType();

    /**
     * @return true when the adapter with these settings must not load
     */
    boolean shouldFilter(AdapterSettings adapterSettings);

    String getFilterName();

    /** What keeps the adapter from loading, as the processors log it: the filter's name. */
    default String getDescription() {
        return getFilterName();
    }
}
