/*
 * Every method returns a ComplianceCheckResult, so a caller reads allowed and, on refusal, the
 * reason.
 */
package com.ixtenix.compliance.api

import com.ixtenix.compliance.api.data.ComplianceCheckResult
import model.VendorResult

/**
 * The per-app, per-vendor and per-feature checks under the active regulation.
 */
interface ComplianceChecker {

    /**
     * Extra parameters handed to the vendor's SDK.
     */
    fun getVendorInfo(vid: String): VendorResult

    /**
     * Checks for the app named by appId; checkAppConsent asks only about its consent.
     */
    fun checkApp(appId: String): ComplianceCheckResult

    fun checkAppConsent(appId: String): ComplianceCheckResult

    /**
     * The vendor-level checks below take the vendor's string id.
     */
    fun checkVendor(vendorId: String): ComplianceCheckResult

    fun checkConsentViaEu(consentViaEu: String): ComplianceCheckResult

    /**
     * The checks down to checkAgeLimit take no subject and look only at the current state.
     */
    fun checkSystemConsent(): ComplianceCheckResult

    fun checkProtectedMode(): ComplianceCheckResult

    fun checkAgeLimit(): ComplianceCheckResult

    fun checkAddAgeLimit(addAgeLimit: String): ComplianceCheckResult

    fun checkSourceVendor(sourceVendorId: String): ComplianceCheckResult

    fun checkVendorConsent(v: String): ComplianceCheckResult

    fun checkVendorAgeLimit(v: String): ComplianceCheckResult

    fun checkVendorAccess(v: String): ComplianceCheckResult

    /**
     * Whether the ad network may serve interest-based (personalised) ads (ComplianceGateway's
     * policy per network).
     */
    fun checkAdvertising(vendorId: String): ComplianceCheckResult

    /**
     * The general check under the active regulation (ComplianceGateway.isRestricted).
     */
    fun checkAds(): ComplianceCheckResult
}
