/*
 * Answers nearly every compliance check with one shared failing result tagged
 * APP_PROTECTED_MODE_ACTIVE while the app protected mode is in force. There are a few exceptions.
 * The Gamecenter account check passes. Advertising id sharing and the initialisation of
 * whitelisted vendors fall back on isSharingAllowed() when advertisingOptOutEnabled is set in
 * complianceSettingsRepository.config. That flag is read again on each call, so a config change
 * applies to the next check without rebuilding the checker.
 */
package com.a11.compliance.core.checker.regulation

import com.a11.compliance.api.data.ComplianceCheckResult
import com.a11.compliance.api.data.ComplianceCheckResult.FailReason.APP_PROTECTED_MODE_ACTIVE
import com.evvavex.core.ComplianceSettingsRepository
import com.a11.compliance.core.checker.BaseComplianceChecker
import com.evvavex.core.data.advertisingid.AdvertisingIdInfoManager
import com.app.compliance.core.data.internal.persistence.PersistenceDataController
import com.a11.compliance.core.data.internal.persistence.model.ComplianceChecks
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import consent.evaluator.EvaluatorFactory
import app.consent.VendorInfo

internal class AppProtectedModeComplianceChecker(
    private val complianceSettingsRepository: ComplianceSettingsRepository,
    advertisingIdInfoManager: AdvertisingIdInfoManager,
    persistenceDataController: PersistenceDataController,
    sharedPreferencesData: SharedPreferencesDataProvider,
    factory: EvaluatorFactory,
) : BaseComplianceChecker(
    advertisingIdInfoManager = advertisingIdInfoManager,
    dataStore = persistenceDataController,
    preferences = sharedPreferencesData,
    evaluatorFactory = factory,
) {

    /**
     * Vendors that checkVendorInitialisation may still let through. Matching is exact and case
     * sensitive, so "trackingio" gets the protected result.
     */
    private val vendorWhitelist: List<String> = listOf("TrackingIO", "HuaweiAnalytics", "TiktokApplog")

    // Shared result for every check blocked by the app protected mode
    private val protectedModeResult: ComplianceCheckResult = ComplianceCheckResult(
        value = false,
        failReason = APP_PROTECTED_MODE_ACTIVE,
    )

    /**
     * Ignores vendorName and returns the same three flags for every vendor, kept in insertion
     * order by the LinkedHashMap. The flags describe a non-IAB, system opted-out vendor that has
     * not passed the advertising age limit.
     */
    override fun getVendorInfo(vendorName: String): VendorInfo {
        return VendorInfo(
            LinkedHashMap<String, String>().apply {
                put("isIabVendor", "false")
                put("isSystemOptOut", "true")
                put("isAdvertisingAgeLimitPassed", "false")
            }
        )
    }

    override fun checkDefaultAllowed(): ComplianceCheckResult = protectedModeResult

    fun checkAdvertisingIdDisabled(vendorName: String): ComplianceCheckResult = protectedModeResult

    fun checkIabVendor(): ComplianceCheckResult = protectedModeResult

    override fun checkThirdPartyAnalytics(vendorName: String?): ComplianceCheckResult = protectedModeResult

    /**
     * Gamecenter is the only account vendor allowed here, with a plain passing result; any other
     * name gets the protected mode result.
     */
    override fun checkThirdPartyUserAccountAllowed(vendorName: String): ComplianceCheckResult {
        return when(vendorName) {
            "Gamecenter" -> ComplianceCheckResult(true)
            else -> protectedModeResult
        }
    }

    override fun checkInterestBasedAds(vendorName: String): ComplianceCheckResult = protectedModeResult

    /**
     * With advertising opt-out disabled, the check always passes. With it enabled, the check
     * passes only while sharing is allowed; otherwise it fails with the protected mode reason.
     */
    override fun checkAdvertisingIdSharingAllowed(): ComplianceCheckResult {
        val advertisingOptOutEnabled: Boolean = complianceSettingsRepository.config.advertisingOptOutEnabled
        return when {
            // Because && short-circuits, isSharingAllowed() is consulted only when the opt-out
            // setting is enabled.
            advertisingOptOutEnabled && isSharingAllowed() -> ComplianceCheckResult(true)
            advertisingOptOutEnabled -> protectedModeResult
            else -> ComplianceCheckResult(true)
        }
    }

    override fun checkScreenRecording(): ComplianceCheckResult = protectedModeResult

    override fun checkRateApp(vendorName: String) = protectedModeResult

    fun checkVendorAnalytics(vendorName: String): ComplianceCheckResult = protectedModeResult

    override fun checkVendorInitialisation(vendorName: String): ComplianceCheckResult {
        // Both conditions must hold before sharing is consulted. For example, TrackingIO with
        // advertisingOptOutEnabled false returns the protected result without calling
        // isSharingAllowed().
        return if (vendorWhitelist.contains(vendorName) && complianceSettingsRepository.config.advertisingOptOutEnabled){
            ComplianceCheckResult(isSharingAllowed())
        }else{
            protectedModeResult
        }
    }

    fun checkBlockedFeature(vendorName: String): ComplianceCheckResult = protectedModeResult

    override fun checkNonKidsContent(vendorName: String): ComplianceCheckResult = protectedModeResult

    /**
     * Returns null when findCheck yields nothing or the check has no sanGateFlags. Otherwise it
     * returns the flag names joined with ", ", so flags named A and B give "A, B" and an empty
     * flag list gives an empty string.
     */
    override fun getSharingFilter(): String? {
        val result: MutableList<String> = mutableListOf()
        findCheck(ComplianceChecks.VENDOR_INITIALISATION)
            ?.sanGateFlags
            ?.forEach { vendorId ->
                result.add(vendorId.name)
            } ?: return null
        return result.joinToString()
    }
}
