package com.ixtenix.inventory.navidad.o7.services;

import com.ixtenix.felis.core.analytics.AnalyticsTracker;

/**
 * Dagger factory for AdEventTracker; scopeProvider supplies the PersistenceService.
 */
public final class AnalyticsTrackerFactory implements dagger.internal.Factory {
    public final inject.Provider<PersistenceService> scopeProvider;
    public final inject.Provider<AnalyticsTracker> analyticsProvider;
    public final inject.Provider<RealtimeEventsService> eventsServiceProvider;

    public AnalyticsTrackerFactory(inject.Provider<PersistenceService> scopeProvider, inject.Provider<AnalyticsTracker> analyticsProvider, inject.Provider<RealtimeEventsService> eventsServiceProvider) {
        this.scopeProvider = scopeProvider;
        this.analyticsProvider = analyticsProvider;
        this.eventsServiceProvider = eventsServiceProvider;
    }

    /**
     * Every call resolves all three providers and builds a new tracker, so no instance is shared
     * by this factory.
     */
    @Override
    public Object get() {
        PersistenceService persistenceService = this.scopeProvider.get();
        AnalyticsTracker analyticsTracker = this.analyticsProvider.get();
        RealtimeEventsService realtimeService = this.eventsServiceProvider.get();
        return new AdEventTracker(persistenceService, analyticsTracker, realtimeService);
    }
}
