/*
 * Sends each incoming ad event to the realtime service, then to analytics and finally to any
 * registered callbacks, all inside onEvent. Ad data and ad info events carry their data payload to
 * the realtime service as a "d" parameter. That send happens before the payload is cleared, so the
 * realtime service always gets it. Analytics and callbacks keep it only when the stored config
 * turns sendExtraAdData on. Ad info events with a numeric p5 also record revenue.
 */
package com.ixtenix.inventory.navidad.o7.services

import legislation.AdEvent
import analytics.events.AnalyticsEvent
import analytics.events2.AdRevenueEvent
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.util.forEachSynchronized
import com.ixtenix.inventory.navidad.core.events.AdEventIds
import com.ixtenix.inventory.navidad.core.events.types.NavidadAdEvent as AdDataEvent
import com.ixtenix.inventory.navidad.core.events.types.AdInfoEvent

internal class AdEventTracker(
    private val persistenceService: PersistenceService,
    private val analytics: AnalyticsTracker,
    private val realtimeEventService: RealtimeEventsService
): EventListener  {

    /**
     * Callbacks run last in onEvent and see the event after its data may already be cleared;
     * iteration goes through forEachSynchronized.
     */
    private val listeners: MutableList<EventListener.Callback> = arrayListOf()

    override fun onEvent(event: AdEvent) {

        // A missing config, navidadConfig or flag counts as false, so extra data is dropped by
        // default.
        val sendExtraAdData = persistenceService.getConfig()?.navidadConfig?.sendExtraAdData == true
        if (event !is AdDataEvent && event !is AdInfoEvent) realtimeEventService.sendEvent(event) else realtimeEventService.sendEventWithParams(event, mapOf("d" to event.data))
        // This must stay after the realtime send, or data and info events would reach it with a
        // null "d" parameter.
        if (!sendExtraAdData) {
            event.data = null
        }

        if (event.adEventId == AdEventIds.Ad_INFO.id) {
            // A p5 that does not parse, such as "abc", or is null records no revenue; "0.25"
            // records 0.25 with currency fixed to "USD" and p1 as the third value.
            event.p5?.toDoubleOrNull()?.let {
                analytics.trackRevenue(AdRevenueEvent(it, "USD", event.p1))
            }
        }

        analytics.trackEvent(
            AnalyticsEvent(
                eventName = event.adEventGroupId,
                eventId = event.adEventId,
                timestamp = System.currentTimeMillis(),
                adUnitId = event.duration,
                insertedAdapter = !event.isInternal,
                data = event.data,
                adType = event.p1,
                adUnitSize = event.p2,
                sessionId = event.p3,
                requestId = event.p4,
                value = event.p5,
            )
        )

        if (listeners.isNotEmpty()) {
            listeners.forEachSynchronized { it.onEvent(event) }
        }

    }

}
