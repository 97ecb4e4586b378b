/*
 * Builds an AdEventTracker on demand: get pulls a PersistenceService, an AnalyticsTracker and a
 * RealtimeEventsService from the injected providers and passes them, in that order, to a new
 * tracker.
 */
package com.ixtenix.inventory.navidad.o7.services;

import com.ixtenix.felis.core.analytics.AnalyticsTracker;

public final class AnalyticsTrackerFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<PersistenceService> scopeProvider;
    public final javax.inject.Provider<AnalyticsTracker> analyticsProvider;
    public final javax.inject.Provider<RealtimeEventsService> eventsServiceProvider;

    public AnalyticsTrackerFactory(javax.inject.Provider<PersistenceService> scopeProvider, javax.inject.Provider<AnalyticsTracker> analyticsProvider, javax.inject.Provider<RealtimeEventsService> eventsServiceProvider) {
        this.scopeProvider = scopeProvider;
        this.analyticsProvider = analyticsProvider;
        this.eventsServiceProvider = eventsServiceProvider;
    }

    @Override
    public Object get() {
        // The providers are read on every get call, not in the constructor, so each tracker
        // receives whatever instances the providers hand out at that moment.
        PersistenceService persistenceService = this.scopeProvider.get();
        AnalyticsTracker analyticsTracker = this.analyticsProvider.get();
        RealtimeEventsService realtimeService = this.eventsServiceProvider.get();
        return new AdEventTracker(persistenceService, analyticsTracker, realtimeService);
    }
}
