/*
 * Answers compliance questions by combining stored preferences, a persisted remote configuration
 * of per-check rules and the device's limit-ad-tracking flag into a ComplianceCheckResult that is
 * either allowed or carries a fail reason. Most public checks go through createResultForCheck,
 * which tests conditions in a fixed order and stops at the first failure. Age is judged by
 * evaluateCheck, which uses a configured AGE evaluator with the stored birth year when it can, and
 * otherwise falls back to a stored pass flag. The class keeps no mutable state of its own, so each
 * lookup reads the remote config again through findCheck.
 */
package com.a11.compliance.core.checker

import com.a11.compliance.api.ComplianceChecker
import com.a11.compliance.api.data.ComplianceCheckResult
import com.a11.compliance.core.analytics.ComplianceMode
import com.evvavex.core.data.advertisingid.AdvertisingIdInfoManager
import com.a11.compliance.core.data.internal.persistence.model.ComplianceCheck
import com.a11.compliance.core.data.internal.persistence.model.ComplianceChecks
import com.a11.compliance.core.data.internal.persistence.model.EvaluatorInfo
import com.a11.compliance.core.data.internal.persistence.model.Evaluators
import com.a11.compliance.core.data.internal.sharedpreferences.ComplianceInternalDataPreferenceKeys
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.a11.compliance.core.util.AppLogger as Logger
import com.app.compliance.core.data.internal.persistence.PersistenceDataController
import app.consent.VendorInfo
import consent.evaluator.EvaluatorFactory
import kotlinx.coroutines.runBlocking

abstract class BaseComplianceChecker(
    val advertisingIdInfoManager: AdvertisingIdInfoManager,
    val dataStore: PersistenceDataController,
    val preferences: SharedPreferencesDataProvider,
    val evaluatorFactory: EvaluatorFactory,
) : ComplianceChecker {

    /**
     * isSystemOptOut is always present as "true" or "false". sharingFilter is added only for the
     * exact vendor name "AppsFlyer", and only when getSharingFilter returns a non-null value.
     */
    override fun getVendorInfo(vendor: String): VendorInfo {
        val additionalVendorInfo = mutableMapOf<String, String>().apply {
            put("isSystemOptOut", isSystemConsentNotGiven.toString())
            if (vendor == "AppsFlyer") {
                getSharingFilter()?.let { put("sharingFilter", it) }
            }
        }
        return VendorInfo(additionalVendorInfo)
    }

    override fun checkVendorAllowed(vendor: String) = checkVendorDataAllowed(vendor)

    /**
     * Whether the vendor may receive the subject's data: the same rules as interest based ads for
     * that vendor.
     */
    open fun checkVendorDataAllowed(vendor: String): ComplianceCheckResult = checkInterestBasedAds(vendor)

    override fun checkScreenRecording(): ComplianceCheckResult = createResultForCheck(ComplianceChecks.SCREEN_RECORDING)

    // check whether third party user account is allowed
    override fun checkThirdPartyUserAccountAllowed(vendor: String): ComplianceCheckResult =
        if (vendor == "Gamecenter") {
            // Only "Gamecenter", matched case-sensitively, is allowed unconditionally, skipping
            // protected modes and age. Every other vendor is judged by the
            // THIRD_PARTY_USER_ACCOUNT rules.
            ComplianceCheckResult(true)
        } else {
            createResultForCheck(ComplianceChecks.THIRD_PARTY_USER_ACCOUNT)
        }

    override fun checkDefaultAllowed() = ComplianceCheckResult(true)

    // check whether advertising ID sharing allowed
    override fun checkAdvertisingIdSharingAllowed() = createResultForCheck(ComplianceChecks.ADVERTISING_ID_SHARING_ALLOWED, checkSystemConsent = true)

    /**
     * The vendor is ignored, so every vendor gets the same result.
     */
    override fun checkExternalAppRedirectionAllowed(vendor: String) =
        createResultForCheck(ComplianceChecks.EXTERNAL_APP_REDIRECTION)

    // check whether in-app purchases allowed
    override fun checkInAppPurchasesAllowed(vendor: String): ComplianceCheckResult {
        // Only the remote protected-mode flag matters here. App protected mode, age and vendor are
        // not consulted, and a check with no config entry is allowed.
        return if (isRemoteProtectedMode(ComplianceChecks.IN_APP_PURCHASES)) {
            Logger.debug("remote protected mode active for IN_APP_PURCHASES")
            ComplianceCheckResult(
                false,
                ComplianceCheckResult.FailReason.REMOTE_PROTECTED_MODE_ACTIVE
            )
        } else {
            ComplianceCheckResult(true)
        }
    }

    // check whether internal user data sharing allowed
    override fun checkInternalUserDataSharingAllowed() =
        createResultForCheck(ComplianceChecks.INTERNAL_USER_DATA_SHARING)

    // check whether age limit passed
    override fun checkAgeLimitPassed(): ComplianceCheckResult {
        val complianceCheck = ComplianceChecks.AGE_LIMIT_PASSED
        // Unlike createResultForCheck, an unknown age (null) fails here just as false does. Age is
        // tested before the remote flag, so a check failing both reports the age reason.
        if (evaluateCheck(complianceCheck) != true) {
            Logger.debug("local age limit not passed for AGE_LIMIT_PASSED")
            return ComplianceCheckResult(false, ComplianceCheckResult.FailReason.COMPLIANCE_CHECK_AGE_LIMIT_NOT_PASSED)
        }
        if (isRemoteProtectedMode(complianceCheck)) {
            Logger.debug("remote protected mode active for AGE_LIMIT_PASSED")
            return ComplianceCheckResult(false, ComplianceCheckResult.FailReason.REMOTE_PROTECTED_MODE_ACTIVE)
        }
        return ComplianceCheckResult(true)
    }

    @Suppress("ComplexCondition")
    fun createResultForCheck(
        complianceCheck: ComplianceChecks,
        checkSystemConsent: Boolean = false,
        checkAgeLimit: Boolean = true,
        checkVendorAgeLimit: Boolean = true,
        checkAppConsent: Boolean = true,
        checkVendorConsent: Boolean = true,
        defaultValue: Boolean? = null,
    ): ComplianceCheckResult {
        Logger.debug("creating check result for $complianceCheck")
        // A caller-given default decides when the config has no entry for this check.
        if (defaultValue != null && findCheck(complianceCheck) == null) {
            // This returns before any protected-mode test, so those modes are not consulted when
            // the config has no entry for the check.
            return ComplianceCheckResult(defaultValue)
        }

        // Branches are tried top to bottom and the first match wins. For example, with app
        // protected mode on and the remote flag also set, the result is APP_PROTECTED_MODE_ACTIVE.
        return when {
            preferences.getComplianceMode() == ComplianceMode.PROTECTED -> {
                Logger.debug("app protected mode active")
                ComplianceCheckResult(
                    false,
                    ComplianceCheckResult.FailReason.APP_PROTECTED_MODE_ACTIVE
                )
            }

            isRemoteProtectedMode(complianceCheck) -> {
                Logger.debug("remote protected mode active for $complianceCheck")
                ComplianceCheckResult(
                    false,
                    ComplianceCheckResult.FailReason.REMOTE_PROTECTED_MODE_ACTIVE
                )
            }

            // an unknown age result (null) does not fail the check
            checkAgeLimit && evaluateCheck(complianceCheck) == false -> {
                Logger.debug("local age limit not passed for $complianceCheck")
                ComplianceCheckResult(false, ComplianceCheckResult.FailReason.COMPLIANCE_CHECK_AGE_LIMIT_NOT_PASSED)
            }

            // This runs only when the caller opts in, as checkAdvertisingIdSharingAllowed does.
            // Reading isSystemConsentNotGiven may block while the advertising ID is fetched.
            checkSystemConsent && isSystemConsentNotGiven -> {
                Logger.debug("system consent not given")
                ComplianceCheckResult(false, ComplianceCheckResult.FailReason.SYSTEM_CONSENT_NOT_GIVEN)
            }

            // These three flags default to true and are not compared with any stored data. A
            // caller that passes false always gets a failure with the matching reason.
            !checkAppConsent -> {
                Logger.debug("app consent not given")
                ComplianceCheckResult(false, ComplianceCheckResult.FailReason.APP_CONSENT_NOT_GIVEN)
            }

            !checkVendorAgeLimit -> {
                Logger.debug("vendor age limit not passed")
                ComplianceCheckResult(false, ComplianceCheckResult.FailReason.VENDOR_AGE_LIMIT_NOT_PASSED)
            }

            !checkVendorConsent -> {
                Logger.debug("vendor consent not given")
                ComplianceCheckResult(false, ComplianceCheckResult.FailReason.VENDOR_CONSENT_NOT_GIVEN)
            }

            else -> {
                Logger.debug("$complianceCheck allowed")
                ComplianceCheckResult(true)
            }
        }
    }

    fun isDataUpdateRequired(): Boolean {
        val lastDataUpdateTimestamp = preferences.getLongValue(ComplianceInternalDataPreferenceKeys.COMPLIANCE_DATA_UPDATED_TIMESTAMP.key)
        // A passed age needs an update only when the stored timestamp is non-zero. A failed age
        // always needs one, and an unknown age never does. For example, a passed age with a stored
        // timestamp of 0 returns false.
        return when (evaluateCheck(ComplianceChecks.AGE_LIMIT_PASSED)) {
            true -> lastDataUpdateTimestamp != 0L
            false -> true
            else -> false
        }
    }

    fun findCheck(complianceCheck: ComplianceChecks): ComplianceCheck? {
        // A null result means the config has no check list or no entry with this id. If several
        // entries share the id, the first one is used.
        return dataStore.getComplianceModuleConfig().complianceChecks?.let { checks ->
            checks
                .find { it.id == complianceCheck }
        }
    }

    fun hasEvaluator(complianceCheck: ComplianceChecks, evaluatorName: Evaluators): Boolean {
        return findEvaluatorInfo(complianceCheck, evaluatorName) != null
    }

    fun findEvaluatorInfo(complianceCheck: ComplianceChecks, evaluatorName: Evaluators): EvaluatorInfo? {
        return findCheck(complianceCheck)?.evaluatorList?.find { it.evaluator == evaluatorName }
    }

    fun evaluateCheck(complianceCheck: ComplianceChecks): Boolean? {
        // The evaluator is used only when a birth year is stored and this check lists an AGE
        // evaluator. Otherwise the stored pass flag is returned, which may be null.
        if (preferences.getBirthYear() != null) {
            val evaluatorName = Evaluators.AGE
            findEvaluatorInfo(complianceCheck, evaluatorName)?.let {
                val evaluator = evaluatorFactory.provideEvaluator(evaluatorName, preferences)
                return evaluator.evaluate(it)
            }
        }
        return preferences.getAgeLimitPassed()
    }

    fun isSharingAllowed(): Boolean {
        // This depends only on privacy consent, not on protected modes or age.
        return preferences.isPrivacyConsentPassed()
    }

    fun isRemoteProtectedMode(complianceCheck: ComplianceChecks): Boolean {
        // A check with no config entry counts as not being in protected mode.
        return findCheck(complianceCheck)?.protectedMode ?: false
    }

    val isSystemConsentNotGiven: Boolean
        get() {
            // The manager's held info is used when present. Otherwise the calling thread blocks on
            // requireAdvertisingIdInfo, and any exception it throws is turned into null.
            val info = advertisingIdInfoManager.advertisingIdInfo ?: runCatching { runBlocking { advertisingIdInfoManager.requireAdvertisingIdInfo() } }.getOrNull()
            // Missing info counts as consent not given, so an unreadable advertising ID leads to
            // refusal.
            return info?.isLimitAdTrackingEnabled ?: true
        }
}
