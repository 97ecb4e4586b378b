/*
 * Creates an AnalyticsEventSender whose JsonParser is wrapped by DoubleCheck.lazy, so that sender
 * obtains the parser from the provider only on first use and then reuses it.
 */
package com.ixtenix.felis.core.analytics;

import com.ixtenix.felis.core.networking.util.JsonParser;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class EventSerializerFactory implements Factory<AnalyticsEventSender> {
    public final Provider<JsonParser> jsonParser;

    public EventSerializerFactory(Provider<JsonParser> provider) {
        this.jsonParser = provider;
    }

    @Override
    public AnalyticsEventSender get() {
        return new AnalyticsEventSender(DoubleCheck.lazy(jsonParser));
    }
}
