/*
 * Builds the analytics form of a consent event: ComplianceEvent copies each field of an EventData
 * into an AnalyticsEvent, and the outer class only holds the tracker that the listener reads the
 * Firebase id from.
 */
package com.ixtenix.felis.core.compliance

import com.ixtenix.felis.core.analytics.AnalyticsTracker
import model.EventData
import tracking.AnalyticsEvent

class ComplianceEvents(
    val analytics: AnalyticsTracker
) {
    /**
     * A null data argument keeps the source event's own data, so events outside the Firebase-id
     * case are tracked with their fields as received.
     */
    class ComplianceEvent(
        complianceEvent: EventData,
        data: String?
    ) : AnalyticsEvent(
        complianceEvent.groupId,
        complianceEvent.source,
        complianceEvent.timeStamp,
        complianceEvent.updatedAt,
        complianceEvent.isRequired,
        data = data ?: complianceEvent.data,
        vendorId = complianceEvent.vendorId,
        sourceName = complianceEvent.sourceName,
        createdAt = complianceEvent.createdAt,
        expiresAt = complianceEvent.expiresAt,
        type = complianceEvent.type,
        isActive = complianceEvent.isActive
    )
}
