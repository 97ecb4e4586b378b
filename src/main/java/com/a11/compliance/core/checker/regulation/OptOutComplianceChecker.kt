/*
 * Applies opt-out rules, where consent means the user has not set the OPT_OUT preference.
 * Analytics, interest-based ads and the sharing filter feed isNotOptedOut() into
 * createResultForCheck together with the age limit; screen recording, rating and non-kids content
 * use the stored check alone. Vendor initialisation depends on remote protected mode and
 * isDataUpdateRequired(), with Gadsme redirected to interest-based ads when its evaluator is
 * configured. The class is open, so subclasses can override single checks while inheriting the
 * rest.
 */
package com.a11.compliance.core.checker.regulation

import com.a11.compliance.api.data.ComplianceCheckResult
import com.a11.compliance.api.data.ComplianceCheckResult.FailReason.REMOTE_PROTECTED_MODE_ACTIVE
import com.a11.compliance.core.checker.BaseComplianceChecker
import com.evvavex.core.data.advertisingid.AdvertisingIdInfoManager
import com.app.compliance.core.data.internal.persistence.PersistenceDataController
import com.a11.compliance.core.data.internal.persistence.model.ComplianceChecks
import com.a11.compliance.core.data.internal.persistence.model.Evaluators
import com.a11.compliance.core.data.internal.sharedpreferences.ComplianceUserDataPreferenceKeys
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.a11.compliance.core.util.AppLogger as Logger2
import consent.evaluator.EvaluatorFactory

internal open class OptOutComplianceChecker(
    advertisingIdInfoManager: AdvertisingIdInfoManager,
    persistenceDataController: PersistenceDataController,
    sharedPreferencesData: SharedPreferencesDataProvider,
    factory: EvaluatorFactory
) : BaseComplianceChecker(
    advertisingIdInfoManager = advertisingIdInfoManager,
    dataStore = persistenceDataController,
    preferences = sharedPreferencesData,
    evaluatorFactory = factory
) {

    /**
     * Only the three named vendors reach the stored check; any other name, null included, fails
     * immediately.
     */
    override fun checkThirdPartyAnalytics(vendorName: String?): ComplianceCheckResult {
        return when (vendorName) {
            "Firebase", "AppsFlyer", "Singular" ->
                return createResultForCheck(
                    complianceCheck = ComplianceChecks.THIRD_PARTY_ANALYTICS,
                    checkAgeLimit = true,
                    checkAppConsent = isNotOptedOut()
                )
            else -> ComplianceCheckResult(false)
        }
    }

    /**
     * vendorName is ignored, so the result depends only on the stored check, the age limit and the
     * opt-out preference.
     */
    override fun checkInterestBasedAds(vendorName: String) = createResultForCheck(
                complianceCheck = ComplianceChecks.INTEREST_BASED_ADS,
                checkAgeLimit = true,
                checkAppConsent = isNotOptedOut()
            )

    override fun checkScreenRecording(): ComplianceCheckResult {
        return createResultForCheck(complianceCheck = ComplianceChecks.SCREEN_RECORDING)
    }

    override fun checkRateApp(vendorName: String): ComplianceCheckResult {
        return createResultForCheck(complianceCheck = ComplianceChecks.RATE_APP)
    }

    /**
     * Gadsme is routed through the overridable checkInterestBasedAds. A subclass that changes
     * interest-based ads therefore also changes Gadsme initialisation when GADSME_INIT is
     * configured.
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
                        // Returns from the whole method with the REMOTE_PROTECTED_MODE_ACTIVE
                        // reason, so the isDataUpdateRequired() call below is skipped.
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
     * Yields null while the vendor initialisation check passes under the age limit and opt-out. On
     * failure it lists every sanGateFlags name, for example "A, B", or gives an empty string when
     * the check or its flags are absent.
     */
    override fun getSharingFilter(): String? = createResultForCheck(
        complianceCheck = ComplianceChecks.VENDOR_INITIALISATION,
        checkAgeLimit = true,
        checkAppConsent = isNotOptedOut(),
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
     * A missing OPT_OUT key defaults to false, so a user who never chose counts as not opted out
     * and this returns true.
     */
    fun isNotOptedOut(): Boolean {
        return !preferences.getBooleanValue(ComplianceUserDataPreferenceKeys.OPT_OUT.key, false)
    }

}
