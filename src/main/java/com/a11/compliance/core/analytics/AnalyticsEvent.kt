package com.a11.compliance.core.analytics

import app.consent.ConsentInfo

open class AnalyticsEvent(
    private val groupId: String,
    private val eventId: String,
    private val timeStamp: Long = System.currentTimeMillis(),
    private val elapsedTime: Long? = null,
    private val alwaysEnabled: Boolean = false,
    private val data: String? = null,
    private val param1: String? = null,
    private val param2: String? = null,
    private val param3: Long? = null,
    private val param4: Long? = null,
    private val param5: String? = null,
    private val immediate: Boolean = false
) : ConsentInfo {

    override fun isConsentGiven(): Boolean = immediate
    override fun isLimitAdTracking(): Boolean = alwaysEnabled
    override fun getConsentString(): String = eventId
    override fun getCmpId(): Long? = param3
    override fun getVendorListVersion(): Long? = param4
    override fun getPurposeConsents(): String? = param1
    override fun getPolicyVersion(): Long? = elapsedTime
    override fun getTcString(): String? = param2
    override fun getAcString(): String? = param5
    override fun getData(): String? = data
    override fun getGroupId(): String = groupId
    override fun getTimeStamp(): Long = timeStamp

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
