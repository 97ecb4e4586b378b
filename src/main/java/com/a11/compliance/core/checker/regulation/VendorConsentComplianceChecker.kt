/*
 * Applies per-vendor consent rules on top of RegulationComplianceChecker, using
 * isNonIabVendorAllowed() as the consent input to createResultForCheck. Analytics vendors and
 * jwsdk are judged through the third-party vendors listed in the stored check, so one refused
 * sub-vendor refuses the parent. Screen recording always passes, rating skips the age limit, and
 * vendor initialisation depends on remote protected mode and isDataUpdateRequired(). Gadsme takes
 * the interest-based ads path when its evaluator exists. The sharing filter names only the gated
 * vendors whose own consent check fails.
 */
package com.a11.compliance.core.checker.regulation

import com.a11.compliance.api.data.ComplianceCheckResult
import com.a11.compliance.api.data.ComplianceCheckResult.FailReason.REMOTE_PROTECTED_MODE_ACTIVE
import com.evvavex.core.data.advertisingid.AdvertisingIdInfoManager
import com.app.compliance.core.data.internal.persistence.PersistenceDataController
import com.a11.compliance.core.data.internal.persistence.model.ComplianceChecks
import com.a11.compliance.core.data.internal.persistence.model.Evaluators
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.a11.compliance.core.util.AppLogger as Logger2
import consent.evaluator.EvaluatorFactory

internal class VendorConsentComplianceChecker(
    advertisingIdInfoManager: AdvertisingIdInfoManager,
    persistenceDataController: PersistenceDataController,
    sharedPreferencesData: SharedPreferencesDataProvider,
    factory: EvaluatorFactory
) : RegulationComplianceChecker(
    advertisingIdInfoManager = advertisingIdInfoManager,
    dataStore = persistenceDataController,
    evaluatorFactory = factory,
    preferences = sharedPreferencesData,
) {

    /**
     * Any vendor outside Firebase, AppsFlyer and Singular, and null, falls through to the failing
     * result at the end.
     */
    override fun checkThirdPartyAnalytics(vendorName: String?): ComplianceCheckResult {
        when (vendorName) {
            "Firebase", "AppsFlyer", "Singular" -> {
                val checkName = ComplianceChecks.THIRD_PARTY_ANALYTICS
                // The vendor is allowed only if none of its third party vendors is rejected
                val check: Boolean = when (vendorName) {
                    "Firebase", "AppsFlyer", "Singular" -> {
                        // firstOrNull looks for the first listed third-party vendor whose own
                        // check fails; finding one makes check false. If the stored check, the
                        // vendor's entry or its list is absent, or no sub-vendor fails, check
                        // stays true. For example, with sub-vendor X allowed and Y refused, the
                        // search stops at Y and check is false.
                        findCheck(checkName)
                            ?.vendorThirdPartyVendors
                            ?.get(vendorName)
                            ?.firstOrNull {
                                !createResultForCheck(
                                    complianceCheck = ComplianceChecks.THIRD_PARTY_ANALYTICS,
                                    checkAgeLimit = true,
                                    checkVendorConsent = isNonIabVendorAllowed(it),
                                ).value
                            }?.let {
                                false
                            } ?: true
                    }
                    else -> true
                }
                Logger2.debug("areVendorsThirdPartyVendorsAllowed - is vendor[$vendorName] allowed = $check")
                // The combined sub-vendor verdict becomes the vendor consent input, so the age
                // limit and the stored check still apply on top of it.
                return createResultForCheck(
                    complianceCheck = checkName,
                    checkAgeLimit = true,
                    checkVendorConsent = check
                )
            }
        }
        return ComplianceCheckResult(false)
    }

    override fun checkInterestBasedAds(vendorName: String): ComplianceCheckResult {
        // For jwsdk, each listed third-party vendor is run back through this method, so each one
        // gets the per-vendor consent rules. An empty list passes because all() is true on no
        // elements, while a missing check or entry fails.
        return when (vendorName) {
            "jwsdk" -> {
                // Allowed only when every listed third party vendor is allowed
                findCheck(complianceCheck = ComplianceChecks.INTEREST_BASED_ADS)
                    ?.vendorThirdPartyVendors
                    ?.get(vendorName)
                    ?.let { thirdPartyVendors ->
                        ComplianceCheckResult(thirdPartyVendors.all { checkInterestBasedAds(it).value })
                    } ?: ComplianceCheckResult(false)
            }
            else -> createResultForCheck(
                complianceCheck = ComplianceChecks.INTEREST_BASED_ADS,
                checkAgeLimit = true,
                checkVendorConsent = isNonIabVendorAllowed(vendorName),
            )
        }
    }

    override fun checkScreenRecording() = ComplianceCheckResult(true)

    override fun checkRateApp(vendorName: String): ComplianceCheckResult {
        // The age limit is switched off explicitly for rating, unlike the consent-based checks.
        return createResultForCheck(complianceCheck = ComplianceChecks.RATE_APP, checkAgeLimit = false)
    }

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
                    // Called with the name Gadsme, this reaches the default branch of
                    // checkInterestBasedAds, so Gadsme is judged by
                    // isNonIabVendorAllowed("Gadsme").
                    checkInterestBasedAds(vendorName = vendorName)
                } else {
                    if (isRemoteProtectedMode(complianceCheck = ComplianceChecks.VENDOR_INITIALISATION)) {
                        Logger2.debug("remote protected mode active for VENDOR_INITIALISATION")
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

    override fun getSharingFilter(): String? {
        val result: MutableList<String> = mutableListOf()
        // Each gated vendor is tested by its id and added by its name only when its consent check
        // fails, so flag X allowed and flag Y refused give "Y". Null comes back when the check or
        // its flags are absent; if every flag passes, the result is an empty string.
        findCheck(ComplianceChecks.VENDOR_INITIALISATION)
            ?.sanGateFlags
            ?.forEach { vendorId ->
                if (!createResultForCheck(
                        complianceCheck = ComplianceChecks.VENDOR_INITIALISATION,
                        checkAgeLimit = true,
                        checkVendorConsent = isNonIabVendorAllowed(vendorId.id),
                    ).value) {
                    result.add(vendorId.name)
                }
            } ?: return null
        return result.joinToString()
    }
}
