/*
 * Reuses the opt-out checker, but lets the excluded vendors and the advertising id depend on
 * isSharingAllowed() alone and passes screen recording unconditionally. Every other check keeps
 * the inherited opt-out behaviour.
 */
package com.a11.compliance.core.checker.regulation

import com.a11.compliance.api.data.ComplianceCheckResult
import com.evvavex.core.data.advertisingid.AdvertisingIdInfoManager
import com.app.compliance.core.data.internal.persistence.PersistenceDataController
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import consent.evaluator.EvaluatorFactory

/**
 * Opt-out rules, except that the listed vendors and the advertising id depend only on
 * isSharingAllowed().
 */
internal class ExcludedVendorComplianceChecker(
    advertisingIdInfoManager: AdvertisingIdInfoManager,
    dataController: PersistenceDataController,
    sharedPreferencesData: SharedPreferencesDataProvider,
    evaluatorFactory: EvaluatorFactory
) : OptOutComplianceChecker(
    advertisingIdInfoManager,
    persistenceDataController = dataController,
    sharedPreferencesData = sharedPreferencesData,
    factory = evaluatorFactory
) {

    /**
     * Vendors decided solely by isSharingAllowed(), bypassing remote protected mode and
     * isDataUpdateRequired().
     */
    private val excludedVendors = listOf("TrackingIO", "HuaweiAnalytics", "TiktokApplog", "TiktokDatalink")

    /**
     * No opt-out setting or stored check is consulted; the value is exactly isSharingAllowed().
     */
    override fun checkAdvertisingIdSharingAllowed(): ComplianceCheckResult {
        return ComplianceCheckResult(isSharingAllowed())
    }

    /**
     * Always passes, replacing the stored SCREEN_RECORDING check used by the parent.
     */
    override fun checkScreenRecording() = ComplianceCheckResult(true)

    override fun checkVendorInitialisation(vendorName: String): ComplianceCheckResult {
        // Names match exactly; anything outside the list, such as Firebase, goes to the parent's
        // vendor rules.
        return if (excludedVendors.contains(vendorName)) {
            ComplianceCheckResult(isSharingAllowed())
        } else {
            super.checkVendorInitialisation(vendorName)
        }
    }
}
