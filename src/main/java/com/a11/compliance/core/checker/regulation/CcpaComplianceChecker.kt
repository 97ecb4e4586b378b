/*
 * Applies CCPA rules. Analytics, interest-based ads and the sharing filter go through
 * createResultForCheck with the age limit and with app consent taken from the CCPA_PRIVACY
 * evaluator; screen recording, rating and non-kids content use the check alone. Vendor
 * initialisation depends on remote protected mode and isDataUpdateRequired(), except for Gadsme,
 * which takes the interest-based ads path once a GADSME_INIT evaluator is configured. Each call to
 * isCcpaPrivacyAllowed() builds a new evaluator over the shared preferences, so consent changes
 * show up on the next check.
 */
package com.a11.compliance.core.checker.regulation

import com.a11.compliance.api.data.ComplianceCheckResult
import com.a11.compliance.api.data.ComplianceCheckResult.FailReason.REMOTE_PROTECTED_MODE_ACTIVE
import com.a11.compliance.core.checker.BaseComplianceChecker
import com.evvavex.core.data.advertisingid.AdvertisingIdInfoManager
import com.app.compliance.core.data.internal.persistence.PersistenceDataController
import com.a11.compliance.core.data.internal.persistence.model.ComplianceChecks
import com.a11.compliance.core.data.internal.persistence.model.Evaluators
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.a11.compliance.core.util.AppLogger as Logger2
import consent.evaluator.EvaluatorFactory

internal class CcpaComplianceChecker(
    advertisingIdInfoManager: AdvertisingIdInfoManager,
    persistenceDataController: PersistenceDataController,
    sharedPreferencesData: SharedPreferencesDataProvider,
    evaluatorFactory: EvaluatorFactory
) : BaseComplianceChecker(
    advertisingIdInfoManager = advertisingIdInfoManager,
    dataStore = persistenceDataController,
    preferences = sharedPreferencesData,
    evaluatorFactory = evaluatorFactory
) {

    /**
     * Only Firebase, AppsFlyer and Singular are evaluated; any other name, including null, fails
     * at once without touching stored checks or consent.
     */
    override fun checkThirdPartyAnalytics(vendorName: String?): ComplianceCheckResult {
        return when (vendorName) {
            "Firebase", "AppsFlyer", "Singular" ->
                return createResultForCheck(
                    complianceCheck = ComplianceChecks.THIRD_PARTY_ANALYTICS,
                    checkAgeLimit = true,
                    checkAppConsent = isCcpaPrivacyAllowed(),
                )
            else -> ComplianceCheckResult(false)
        }
    }

    /**
     * vendorName plays no part, so every vendor gets the same answer.
     */
    override fun checkInterestBasedAds(vendorName: String): ComplianceCheckResult =
        createResultForCheck(
            complianceCheck = ComplianceChecks.INTEREST_BASED_ADS,
            checkAgeLimit = true,
            checkAppConsent = isCcpaPrivacyAllowed(),
        )

    override fun checkScreenRecording(): ComplianceCheckResult {
        return createResultForCheck(complianceCheck = ComplianceChecks.SCREEN_RECORDING)
    }

    override fun checkRateApp(vendorName: String): ComplianceCheckResult {
        return createResultForCheck(complianceCheck = ComplianceChecks.RATE_APP)
    }

    /**
     * For the three analytics vendors, the fail reason is set only when remote protected mode is
     * on; otherwise the value is whatever isDataUpdateRequired() returns. Unknown vendors fail.
     */
    override fun checkVendorInitialisation(vendorName: String): ComplianceCheckResult {
        return when (vendorName) {
            "Firebase", "AppsFlyer", "Singular" ->
                if (isRemoteProtectedMode(complianceCheck = ComplianceChecks.VENDOR_INITIALISATION)) {
                    Logger2.debug("remote protected mode active for VENDOR_INITIALISATION")
                    ComplianceCheckResult(
                        value = false,
                        failReason = REMOTE_PROTECTED_MODE_ACTIVE
                    )
                } else {
                    ComplianceCheckResult(isDataUpdateRequired())
                }
            "Gadsme" -> {
                // Gadsme follows the interest based ads rules when its own evaluator is configured
                if (hasEvaluator(complianceCheck = ComplianceChecks.VENDOR_INITIALISATION, evaluatorName = Evaluators.GADSME_INIT)) {
                    checkInterestBasedAds(vendorName = vendorName)
                } else {
                    if (isRemoteProtectedMode(complianceCheck = ComplianceChecks.VENDOR_INITIALISATION)) {
                        Logger2.debug("remote protected mode active for VENDOR_INITIALISATION")
                        // This return leaves checkVendorInitialisation directly instead of
                        // yielding a value from the when branch.
                        return ComplianceCheckResult(
                            value = false,
                            failReason = REMOTE_PROTECTED_MODE_ACTIVE
                        )
                    }
                    ComplianceCheckResult(isDataUpdateRequired())
                }
            }
            else -> ComplianceCheckResult(false)
        }
    }

    override fun checkNonKidsContent(vendorName: String) = createResultForCheck(complianceCheck = ComplianceChecks.NON_KIDS_CONTENT)

    /**
     * Returns null when the vendor initialisation check passes under the age limit and CCPA
     * consent. When it fails, the sanGateFlags names are joined with ", ". If the check or its
     * flags are absent, the result is an empty string rather than null.
     */
    override fun getSharingFilter(): String? = createResultForCheck(
        complianceCheck = ComplianceChecks.VENDOR_INITIALISATION,
        checkAgeLimit = true,
        checkAppConsent = isCcpaPrivacyAllowed(),
    ).takeIf { !it.value }?.let { _ ->
        val result: MutableList<String> = mutableListOf()
        findCheck(ComplianceChecks.VENDOR_INITIALISATION)
            ?.sanGateFlags
        ?.forEach { vendorId ->
            result.add(vendorId.name)
        }
        result.joinToString()
    }

    /**
     * Asks the factory for the CCPA_PRIVACY evaluator bound to the current preferences and returns
     * its verdict.
     */
    fun isCcpaPrivacyAllowed(): Boolean {
        return evaluatorFactory.provideEvaluator(
            desiredEvaluator = Evaluators.CCPA_PRIVACY,
            sharedPreferencesData = preferences
        ).evaluate()
    }

}
