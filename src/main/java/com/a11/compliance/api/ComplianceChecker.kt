/*
 * Declares the questions a regulation's checker must answer, each as a ComplianceCheckResult. Most
 * checks take a vendor's name and the rest take none, while two extra calls return vendor
 * parameters and the restricted-sharing vendor list.
 */
package com.a11.compliance.api

import app.consent.VendorInfo
import com.a11.compliance.api.data.ComplianceCheckResult

/**
 * Answers the per-vendor and per-feature compliance checks under the active regulation; one
 * implementation per regulation (see the checkers in core.checker.regulation).
 */
interface ComplianceChecker {

    /**
     * Extra parameters handed to the vendor's SDK (system opt-out, IAB vendor, age limit...).
     */
    fun getVendorInfo(vendor: String): VendorInfo

    fun checkVendorAllowed(vendor: String): ComplianceCheckResult

    fun checkThirdPartyUserAccountAllowed(vendor: String): ComplianceCheckResult

    /**
     * This and the other checks without a vendor argument cannot vary by vendor.
     */
    fun checkDefaultAllowed(): ComplianceCheckResult

    fun checkAdvertisingIdSharingAllowed(): ComplianceCheckResult

    fun checkExternalAppRedirectionAllowed(vendor: String): ComplianceCheckResult

    fun checkInAppPurchasesAllowed(vendor: String): ComplianceCheckResult

    fun checkInternalUserDataSharingAllowed(): ComplianceCheckResult

    fun checkAgeLimitPassed(): ComplianceCheckResult

    /**
     * The only check whose vendor name may be null; each implementation decides what null means.
     */
    fun checkThirdPartyAnalytics(vendorName: String?): ComplianceCheckResult

    fun checkInterestBasedAds(vendorName: String): ComplianceCheckResult

    fun checkScreenRecording(): ComplianceCheckResult

    fun checkRateApp(vendorName: String): ComplianceCheckResult

    fun checkVendorInitialisation(vendorName: String): ComplianceCheckResult

    fun checkNonKidsContent(vendorName: String): ComplianceCheckResult

    /**
     * Names of the vendors whose data sharing is restricted, joined by ", ", or null when the
     * config has none.
     */
    fun getSharingFilter(): String?
}
