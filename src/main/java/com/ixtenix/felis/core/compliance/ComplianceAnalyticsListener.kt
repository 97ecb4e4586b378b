/*
 * Forwards consent events to the analytics tracker, each wrapped in a
 * ComplianceEvents.ComplianceEvent. When the group is "compliance" and the source is
 * "pref-collection-completed", the tracker's Firebase id is first spliced into the event's JSON
 * data string.
 */
package com.ixtenix.felis.core.compliance

import com.ixtenix.felis.core.analytics.AnalyticsTracker
import compliance.consent.EventSink
import app.compliance.ComplianceEventAdapter
import model.EventData

class ComplianceAnalyticsListener(
    private val analytics: AnalyticsTracker,
    val events: ComplianceEvents,
) : EventSink {
    override fun onEvent(event: EventData) {
        // Throws ClassCastException for any EventData that is not a ComplianceEventAdapter.
        val complianceEvent = event as ComplianceEventAdapter
        val eventWithFirebaseId = if (complianceEvent.groupId == "compliance" &&
            complianceEvent.source == "pref-collection-completed"
        ) {
            ComplianceEvents.ComplianceEvent(
                complianceEvent,
                complianceEvent.data?.insertFirebaseId(events.analytics.getFirebaseId())
            )
        } else {
            ComplianceEvents.ComplianceEvent(complianceEvent, null)
        }
        analytics.track(eventWithFirebaseId)
    }

    private fun String.insertFirebaseId(firebaseId: String?) =
        firebaseId?.let {
            check(first() == '{' && last() == '}') { "Invalid JSON string: $this" }
            // With id x, {} becomes {"firebaseId":"x"} because length 2 adds no comma, and {"a":1}
            // becomes {"firebaseId":"x","a":1}; a null id returns the string unchanged.
            replaceFirst("{", "{\"firebaseId\":\"$firebaseId\"" + if (length > 2) "," else "")
        } ?: this
}
