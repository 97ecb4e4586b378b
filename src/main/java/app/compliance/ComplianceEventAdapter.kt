/*
 * Presents a ConsentInfo as an EventData, where each getter reads one field of the wrapped event.
 * Nothing is copied, so every call sees the event's current values, and EventForwarder builds one
 * adapter for each consent change.
 */
package app.compliance

import app.consent.ConsentInfo
import model.EventData

class ComplianceEventAdapter(
    private val event: ConsentInfo
) : EventData {

    override fun getCreatedAt(): Long? = event.cmpId

    override fun getData(): String? = event.data

    override fun getExpiresAt(): Long? = event.vendorListVersion

    override fun getGroupId(): String? = event.groupId

    override fun getSource(): String? = event.consentString

    override fun getSourceName(): String? = event.acString

    override fun getTimeStamp(): Long = event.timeStamp

    override fun getType(): String? = event.purposeConsents

    override fun getUpdatedAt(): Long? = event.policyVersion

    override fun getVendorId(): String? = event.tcString

    override fun isActive(): Boolean = event.isConsentGiven

    override fun isRequired(): Boolean = event.isLimitAdTracking

}
