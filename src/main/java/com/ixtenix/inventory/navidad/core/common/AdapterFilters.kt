/*
 * Maps each adapter filter key to the simple class name of the filter class handling it, plus a
 * flag for whether it is configurable.
 */
package com.ixtenix.inventory.navidad.core.common

import androidx.annotation.Keep
import app.filter.CapabilityFilter
import app.filter.ConnectionFilter
import app.filter.CustomAgeFilter
import app.filter.DebugAdapterFilter
import app.filter.IbaFilter
import app.filter.UserDataFilter

@Keep
enum class AdapterFilters(
    val filterId: String,
    val isBeConfigurable: Boolean
) {
    /**
     * filterId is read from simpleName, so ids repeat. For example, OPTOUT_FILTER, USERDATA_FILTER
     * and all three age filters share UserDataFilter's name.
     */
    IBA_FILTER(IbaFilter::class.java.simpleName, true),
    HAS_CAP(CapabilityFilter::class.java.simpleName, true),
    CONNECTION_FILTER(ConnectionFilter::class.java.simpleName, true),
    STORAGE_FILTER(CapabilityFilter::class.java.simpleName, true),
    OPTOUT_FILTER(UserDataFilter::class.java.simpleName, true),
    USERDATA_FILTER(UserDataFilter::class.java.simpleName, true),
    /**
     * SDK_STATE_FILTER and HB_DATA_FILTER are the only constants with isBeConfigurable false.
     */
    SDK_STATE_FILTER(ConnectionFilter::class.java.simpleName, false),
    OVER_AGE_FILTER(UserDataFilter::class.java.simpleName, true),
    UNDER_AGE_FILTER(UserDataFilter::class.java.simpleName, true),
    UNKNOWN_OR_UNDER_AGE_FILTER(UserDataFilter::class.java.simpleName, true),
    CUSTOM_AGE_FILTER(CustomAgeFilter::class.java.simpleName, true),
    HB_DATA_FILTER(ConnectionFilter::class.java.simpleName, false),
    TEST_SDK_FILTER(DebugAdapterFilter::class.java.simpleName, true);

    companion object
}
