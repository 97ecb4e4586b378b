/*
 * Creates an AnalyticsImpl from three injected providers: the event sender, a coroutine scope and
 * a video counter. Each get call resolves all three again and passes them in that order.
 */
package com.ixtenix.felis.core.analytics;

import com.ixtenix.felis.core.analytics.tracker.external.VideoCounter;

import dagger.internal.Factory;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

public final class AnalyticsFactory implements Factory<AnalyticsImpl> {
    public final Provider<AnalyticsEventSender> networkingFactory;
    public final Provider<CoroutineScope> coroutineScope;
    public final Provider<VideoCounter> externalTracker;

    public AnalyticsFactory(Provider<AnalyticsEventSender> factory, Provider<CoroutineScope> scope, Provider<VideoCounter> tracker) {
        this.networkingFactory = factory;
        this.coroutineScope = scope;
        this.externalTracker = tracker;
    }

    @Override
    public AnalyticsImpl get() {
        // A new AnalyticsImpl is built on every call; this factory keeps none.
        return new AnalyticsImpl(
                this.networkingFactory.get(),
                this.coroutineScope.get(),
                this.externalTracker.get()
        );
    }
}
