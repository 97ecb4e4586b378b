/*
 * Dagger factory that hands out the AnalyticsTracker from FelisCore.getAnalyticsTracker(); the
 * held HelperUtils module is only null-checked, and get() throws NullPointerException with the
 * Dagger non-null message if the tracker is null.
 */
package ad.factories;

import java.util.Objects;

import app.HelperUtils;

import com.ixtenix.felis.core.analytics.AnalyticsTracker;
import com.ixtenix.felis.core.FelisCore;

import dagger.internal.Factory;

public final class AnalyticsProvider implements Factory {
    public final HelperUtils module;

    public AnalyticsProvider(HelperUtils helperUtils) {
        this.module = helperUtils;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(this.module);
        AnalyticsTracker tracker = FelisCore.getAnalyticsTracker();
        Objects.requireNonNull(tracker, "Cannot return null from a non-@Nullable @Provides method");
        return tracker;
    }
}
