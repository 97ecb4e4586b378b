/*
 * Handles each event queued by AnalyticsImpl: if a listener is set, LogEventIfActive calls its
 * registerListener and LogEvent calls its unregisterListener with the wrapped event; with no
 * listener, the event is discarded.
 */
package com.ixtenix.felis.core.analytics

import kotlinx.coroutines.flow.FlowCollector

internal class EventCollector(private val analyticsImpl: AnalyticsImpl) : FlowCollector<AnalyticsImpl.AnalyticsEvent> {

    override suspend fun emit(value: AnalyticsImpl.AnalyticsEvent) {
        analyticsImpl.run {
            listener?.run {
                when (value) {
                    is AnalyticsImpl.AnalyticsEvent.LogEventIfActive -> registerListener(value.analyticsEvent)
                    is AnalyticsImpl.AnalyticsEvent.LogEvent -> unregisterListener(value.analyticsEvent)
                }
            }
        }
    }

}
