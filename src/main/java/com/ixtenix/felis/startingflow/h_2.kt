/*
 * Adapts the compliance FlowCallback to a PrivacyConsentListener: success goes through a to
 * onSuccess, and failure calls onFailure with a fixed message.
 */
package com.ixtenix.felis.startingflow

import compliance.consent.FlowCallback

/**
 * The starting flow's consent callback: passes the end of the consent dialog shown through
 * Compliance.showConsentDialog to the flow's [PrivacyConsentListener]. [a] is the success path
 * (compliance.ComplianceManager calls it directly).
 */
class h_2(private val listener: PrivacyConsentListener) : FlowCallback {

    fun a() {
        listener.onSuccess()
    }

    override fun onSuccess() = a()

    override fun onFailure() {
        listener.onFailure("")
    }
}
