/*
 * Carries one analytics record: a group and event id, a creation time that defaults to the current
 * clock reading, an optional elapsed time, and loosely typed string and numeric slots that
 * subclasses fill for each event. The same fields are also exposed through the ConsentInfo
 * interface, and toString prints every field for logging.
 */
package com.a11.compliance.core.analytics

import app.consent.ConsentInfo

open class AnalyticsEvent(
    override val groupId: String,
    private val eventId: String,
    override val timeStamp: Long = System.currentTimeMillis(),
    private val elapsedTime: Long? = null,
    private val alwaysEnabled: Boolean = false,
    override val data: String? = null,
    private val param1: String? = null,
    private val param2: String? = null,
    private val param3: Long? = null,
    private val param4: Long? = null,
    private val param5: String? = null,
    private val immediate: Boolean = false
) : ConsentInfo {

    /**
     * Each ConsentInfo property just reads back a constructor field, so whatever was passed as
     * immediate, alwaysEnabled or a param slot is what consent readers see.
     */
    override val isConsentGiven: Boolean get() = immediate
    override val isLimitAdTracking: Boolean get() = alwaysEnabled
    override val consentString: String get() = eventId
    override val cmpId: Long? get() = param3
    override val vendorListVersion: Long? get() = param4
    override val purposeConsents: String? get() = param1
    override val policyVersion: Long? get() = elapsedTime
    override val tcString: String? get() = param2
    override val acString: String? get() = param5

    override fun toString(): String {
        return "AnalyticsEvent: {groupId='" + groupId +
                "',eventId='" + eventId +
                "',timeStamp=" + timeStamp +
                ",elapsedTime=" + elapsedTime +
                ",alwaysEnabled=" + alwaysEnabled +
                ",data='" + data +
                "',param1='" + param1 +
                "',param2='" + param2 +
                "',param3=" + param3 +
                ",param4=" + param4 +
                ",param5='" + param5 +
                "',immediate='" + immediate + "'}"
    }
}
