/*
 * Supplies DefaultTracker objects, which need no dependencies; the nested holder keeps one shared
 * factory, created when that holder class is first loaded.
 */
package com.ixtenix.felis.core.analytics;

import dagger.internal.Factory;

public final class DefaultAnalyticsFactory implements Factory<DefaultTracker> {

    public static final class DefaultAnalyticsHolder {
        public static final DefaultAnalyticsFactory instance = new DefaultAnalyticsFactory();
    }

    @Override
    public DefaultTracker get() {
        return new DefaultTracker();
    }

}
