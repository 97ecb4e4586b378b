/*
 * Decides GDPR compliance results for ad and analytics vendors by turning a per-vendor yes/no into
 * a ComplianceCheckResult through createResultForCheck, usually with an age-limit flag set. A
 * vendor counts as IAB when the check's parameters map its name to a numeric id and a TCF consent
 * string is stored. IAB vendors are then judged on the purposes the global vendor list declares
 * for them, read against the TCF purpose and vendor bit strings in shared preferences. All other
 * vendors go through the non-IAB consent list and its default allow list. AppsFlyer, Singular and
 * Firebase also need every third-party vendor listed for them to pass, and "jwsdk" is judged only
 * by its listed vendors.
 */
package com.a11.compliance.core.checker.regulation

import com.a11.compliance.api.data.ComplianceCheckResult
import com.evvavex.core.data.advertisingid.AdvertisingIdInfoManager
import com.app.compliance.core.data.internal.persistence.PersistenceDataController
import com.a11.compliance.core.data.internal.persistence.model.ComplianceChecks
import com.a11.compliance.core.data.internal.persistence.model.Evaluators
import com.app.compliance.core.data.internal.persistence.model.tcf.Vendor
import com.a11.compliance.core.data.internal.sharedpreferences.IabTcfPreferenceKeys
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.a11.compliance.core.util.AppLogger as Logger2
import app.consent.VendorInfo
import consent.evaluator.EvaluatorContext
import consent.evaluator.EvaluatorFactory

internal class GdprComplianceChecker(
    advertisingIdInfoManager: AdvertisingIdInfoManager,
    persistenceDataController: PersistenceDataController,
    sharedPreferencesData: SharedPreferencesDataProvider,
    factory: EvaluatorFactory,
) : RegulationComplianceChecker(
    advertisingIdInfoManager,
    persistenceDataController,
    sharedPreferencesData,
    factory,
) {

    /**
     * NOT_REQUIRED means the vendor declares no legal basis for the purpose;
     * isIabInterestBasedAdsAllowed accepts only ALLOWED, so NOT_REQUIRED still leads to false
     * there.
     */
    private enum class TcfEvaluationResult {
        ALLOWED, NOT_ALLOWED, NOT_REQUIRED
    }

    /**
     * Ids are the purpose numbers found in a vendor's purpose lists; UNKNOWN marks any other
     * number, and such numbers are never stored in a vendor's purpose map.
     */
    private enum class Purposes(val id: Int) {
        STORE_AND_ACCESS_INFORMATION_ON_DEVICE(1),
        CREATE_PERSONALISED_ADS_PROFILE(3),
        SELECT_PERSONALISED_ADS(4),
        MEASURE_AD_PERFORMANCE(7),
        APPLY_MARKET_RESEARCH_TO_GENERATE_AUDIENCE_INSIGHTS(9),
        UNKNOWN(-1),
        ;

        companion object
    }

    private enum class LegalBasis {
        LEGITIMATE_INTEREST, CONSENT
    }

    /**
     * Both purpose 1 and purpose 4 must come back ALLOWED. For example, a vendor that lists
     * purpose 1 under consent but does not list purpose 4 at all gets NOT_REQUIRED for purpose 4,
     * so the result is false.
     */
    private fun isIabInterestBasedAdsAllowed(vendorId: Int): Boolean {
        // IAB vendor - evaluate based on the TCF purposes and legal bases
        val vendors = dataStore.getGlobalVendorList().vendors[vendorId.toString()]?.mapLegalBasesToPurposes()

        if (vendors == null) {
            Logger2.warn("isIabInterestBasedAdsAllowed - IAB vendor doesn't exist, protected mode by default")
            return false
        } else {
            val consentStringPurposeResult = evaluatePurpose(
                Purposes.STORE_AND_ACCESS_INFORMATION_ON_DEVICE, vendors, vendorId
            )
            val consentSelectPersonalisedPurposeResult = evaluatePurpose(
                Purposes.SELECT_PERSONALISED_ADS, vendors, vendorId
            )

            return consentStringPurposeResult == TcfEvaluationResult.ALLOWED && consentSelectPersonalisedPurposeResult == TcfEvaluationResult.ALLOWED
        }
    }

    /**
     * IAB third-party analytics vendors are accepted without reading any TCF bit string.
     */
    private fun isIabThirdPartyAnalyticsAllowed(vendorId: Int): Boolean {
        return true
    }

    /**
     * Runs a two-step check against the strings for the vendor's declared basis: first the purpose
     * bit, then the vendor bit. TCF bits are counted from zero, so purpose 4 reads index 3 and
     * vendor 755 reads index 754.
     */
    private fun evaluatePurpose(
        purpose: Purposes,
        vendors: Map<Purposes, LegalBasis>,
        vendorId: Int,
    ): TcfEvaluationResult {

        // A purpose missing from the map is one the vendor does not claim, so no consent is looked
        // up.
        val requiredLegalBasis = vendors[purpose] ?: return TcfEvaluationResult.NOT_REQUIRED

        val isAllowed = when (requiredLegalBasis) {
            LegalBasis.CONSENT -> {
                val purposeConsents = preferences.getStringValue(IabTcfPreferenceKeys.TCF_PURPOSE_CONSENTS.key)
                val purposeAllowed = purposeConsents != null && hasVendorConsent(purpose.id - 1, purposeConsents)
                val vendorConsents =
                    if (purposeAllowed) preferences.getStringValue(IabTcfPreferenceKeys.TCF_VENDOR_CONSENTS.key) else null
                // Comparing with true turns a null string into false instead of throwing.
                val vendorAllowed = vendorConsents?.let { hasVendorConsent(vendorId - 1, it) } == true
                purposeAllowed && vendorAllowed
            }

            // Mirrors the consent branch but reads the legitimate-interest purpose and vendor
            // keys.
            LegalBasis.LEGITIMATE_INTEREST -> {
                val purposeLi =
                    preferences.getStringValue(IabTcfPreferenceKeys.TCF_PURPOSE_LEGITIMATE_INTERESTS.key)
                val purposeLiAllowed = purposeLi != null && hasVendorConsent(purpose.id - 1, purposeLi)
                val vendorLi =
                    if (purposeLiAllowed) preferences.getStringValue(IabTcfPreferenceKeys.TCF_VENDOR_LEGITIMATE_INTERESTS.key) else null
                val vendorLiAllowed = vendorLi?.let { hasVendorConsent(vendorId - 1, it) } == true
                purposeLiAllowed && vendorLiAllowed
            }
        }
        return if (isAllowed) TcfEvaluationResult.ALLOWED else TcfEvaluationResult.NOT_ALLOWED
    }

    /**
     * Legitimate-interest purposes are written second, so a purpose listed under both bases ends
     * up as LEGITIMATE_INTEREST. For example, purpose 3 in both lists is then checked only against
     * the legitimate-interest strings.
     */
    private fun Vendor.mapLegalBasesToPurposes(): Map<Purposes, LegalBasis> {
        val vendorPurposes = HashMap<Purposes, LegalBasis>()

        mapPurposeIdsToBasis(vendorPurposes, LegalBasis.CONSENT, this.purposes)
        mapPurposeIdsToBasis(vendorPurposes, LegalBasis.LEGITIMATE_INTEREST, this.legitimateInterestPurposes)

        return vendorPurposes
    }

    /**
     * Ids with no matching Purposes entry are dropped. A repeated id simply overwrites its entry
     * with the same basis.
     */
    private fun mapPurposeIdsToBasis(
        target: MutableMap<Purposes, LegalBasis>,
        basis: LegalBasis,
        purposeIds: List<Int>,
    ) {
        purposeIds.forEach { rawId ->
            val purpose = Purposes.entries.find { it.id == rawId } ?: Purposes.UNKNOWN
            if (purpose != Purposes.UNKNOWN) {
                target[purpose] = basis
            }
        }
    }

    // Helper function to check if global consent string exists
    private fun hasConsentString(): Boolean {
        // A null or empty value counts as no consent string, which sends every vendor down the
        // non-IAB path.
        return !preferences.getStringValue(IabTcfPreferenceKeys.TCF_CONSENT_STRING.key).isNullOrEmpty()
    }

    /**
     * Used for both purpose and vendor bits. The zero-based index and the bit string go into an
     * EvaluatorContext, and the result is whatever the TCF_VENDOR_CONSENT evaluator built by
     * evaluatorFactory returns.
     */
    private fun hasVendorConsent(vendorId: Int, purposeConsents: String): Boolean {
        val context = EvaluatorContext(tcfConsentMaskBitString = purposeConsents, tcfConsentBitIndex = vendorId)
        return evaluatorFactory.provideEvaluator(
            desiredEvaluator = Evaluators.TCF_VENDOR_CONSENT,
            sharedPreferencesData = preferences,
            context = context
        ).evaluate()
    }

    private fun checkVendorAllowed(
        check: ComplianceChecks,
        vendorId: String?,
        isIabCustomVendorAllowed: (Int) -> Boolean,
    ): Boolean {

        // A null vendor imposes no vendor condition.
        if (vendorId == null) return true

        // The IAB path needs both a numeric id from this check's parameters and a stored consent
        // string; otherwise the vendor name is looked up as a non-IAB vendor.
        val iabVendorId = this.getVendorId(check, vendorId)
        val isCustomVendorAllowed =
            if (hasConsentString() && iabVendorId != null) {
                isIabCustomVendorAllowed.invoke(iabVendorId)
            } else {
                this.isNonIabVendorAllowed(vendorId)
            }
        if (!isCustomVendorAllowed) return false

        // Third-party vendors of these vendors have to be allowed as well
        val handleThirdPartyVendors = when (vendorId) {
            "AppsFlyer",
            "Singular",
            "Firebase" -> true

            else -> false
        }
        // Only the three vendors above go on to the third-party step; any other allowed vendor is
        // done here.
        if (!handleThirdPartyVendors) return true

        // Each listed third party is checked against THIRD_PARTY_ANALYTICS with the same recursive
        // vendor logic, and firstOrNull stops at the first one that fails. If the check, its map
        // or the vendor's entry is missing, the chain yields null and counts as all allowed.
        val notAllowedThirdPartyVendor =
            findCheck(ComplianceChecks.THIRD_PARTY_ANALYTICS)
                ?.vendorThirdPartyVendors
                ?.get(vendorId)
                ?.firstOrNull { thirdParty ->
                    !createResultForCheck(
                        complianceCheck = ComplianceChecks.THIRD_PARTY_ANALYTICS,
                        checkVendorAgeLimit = true,
                        checkVendorConsent = checkVendorAllowed(
                            ComplianceChecks.THIRD_PARTY_ANALYTICS,
                            thirdParty,
                            ::isIabThirdPartyAnalyticsAllowed
                        ),
                    ).value
                }
        val areParentalVendorThirdPartyVendorsAllowed = notAllowedThirdPartyVendor == null
        Logger2.debug("areVendorsThirdPartyVendorsAllowed - is vendor[$vendorId] allowed = $areParentalVendorThirdPartyVendorsAllowed")
        if (!areParentalVendorThirdPartyVendorsAllowed) return false

        return true
    }

    /**
     * Returns null when the check has no configuration or its parameters have no entry for this
     * name.
     */
    private fun getVendorId(check: ComplianceChecks, vendorId: String?): Int? {
        val complianceCheck = findCheck(check) ?: return null
        return complianceCheck.parameters[vendorId]?.toInt()
    }

    /**
     * isIabVendor is true only if the ad unit id has a numeric id under either check and a consent
     * string exists.
     */
    override fun getVendorInfo(adUnitId: String): VendorInfo {
        val infoMap = super.getVendorInfo(adUnitId).infoMap.toMutableMap()
        val isIabVendor =
            listOf(ComplianceChecks.INTEREST_BASED_ADS, ComplianceChecks.THIRD_PARTY_ANALYTICS)
                .any { check -> getVendorId(check, adUnitId) != null} && hasConsentString()

        infoMap["isIabVendor"] = isIabVendor.toString()
        // A null result from evaluateCheck counts as passed; only an explicit false marks the age
        // limit as failed.
        val advertisingAgeLimitPassed = evaluateCheck(ComplianceChecks.INTEREST_BASED_ADS) != false
        infoMap["isAdvertisingAgeLimitPassed"] = advertisingAgeLimitPassed.toString()

        return VendorInfo(infoMap)
    }

    /**
     * Only these three names are evaluated; any other name, including null, yields false at once.
     */
    override fun checkThirdPartyAnalytics(vendorId: String?): ComplianceCheckResult {
        return when (vendorId) {
            "AppsFlyer",
            "Singular",
            "Firebase" -> {
                createResultForCheck(
                    complianceCheck = ComplianceChecks.THIRD_PARTY_ANALYTICS,
                    checkVendorAgeLimit = true,
                    checkVendorConsent = checkVendorAllowed(
                        ComplianceChecks.THIRD_PARTY_ANALYTICS,
                        vendorId,
                        ::isIabThirdPartyAnalyticsAllowed
                    ),
                )
            }

            else -> ComplianceCheckResult(false)
        }
    }

    /**
     * For "jwsdk", every listed vendor must pass its own interest-based ads check. A missing check
     * or missing list gives false, while an empty list gives true because all() holds on no
     * elements.
     */
    override fun checkInterestBasedAds(vendorId: String): ComplianceCheckResult {
        return if (vendorId == "jwsdk") {
            findCheck(ComplianceChecks.INTEREST_BASED_ADS)
                ?.vendorThirdPartyVendors
                ?.get(vendorId)
                ?.all {
                    this.checkInterestBasedAds(it).value // Redirect to each particular third-party vendor
                }
                ?.let { isThirdPartyServerAllowed ->
                    if (isThirdPartyServerAllowed) {
                        ComplianceCheckResult(true)
                    } else {
                        ComplianceCheckResult(false)
                    }
                } ?: ComplianceCheckResult(false)
        } else {
            // Any other vendor goes straight to the consent check, with TCF purposes 1 and 4 used
            // for IAB vendors.
            createResultForCheck(
                complianceCheck = ComplianceChecks.INTEREST_BASED_ADS,
                checkVendorAgeLimit = true,
                checkVendorConsent = checkVendorAllowed(
                    ComplianceChecks.INTEREST_BASED_ADS,
                    vendorId,
                    ::isIabInterestBasedAdsAllowed,
                )
            )
        }
    }

    /**
     * No GDPR condition applies to the default check.
     */
    override fun checkDefaultAllowed(): ComplianceCheckResult {
        return ComplianceCheckResult(true)
    }

    /**
     * Rate-app and non-kids checks pass only the check type and leave the other
     * createResultForCheck arguments at their defaults.
     */
    override fun checkRateApp(adUnitId: String): ComplianceCheckResult {
        return createResultForCheck(
            complianceCheck = ComplianceChecks.RATE_APP,
        )
    }

    override fun checkVendorInitialisation(vendorId: String): ComplianceCheckResult {
        return when (vendorId) {
            "Firebase",
            "Singular",
            "AppsFlyer" -> {
                // Remote protected mode forces false with its own fail reason; otherwise the value
                // is the result of isDataUpdateRequired.
                if (isRemoteProtectedMode(ComplianceChecks.VENDOR_INITIALISATION)) {
                    Logger2.debug("remote protected mode active for ${ComplianceChecks.VENDOR_INITIALISATION.name}")
                    ComplianceCheckResult(
                        value = false,
                        failReason = ComplianceCheckResult.FailReason.REMOTE_PROTECTED_MODE_ACTIVE,
                    )
                } else {
                    ComplianceCheckResult(
                        value = this.isDataUpdateRequired(),
                    )
                }
            }

            "Gadsme" -> {
                val check = ComplianceChecks.VENDOR_INITIALISATION
                // With a GADSME_INIT evaluator configured, Gadsme is judged as an interest-based
                // ads vendor through the non-jwsdk branch. Without one it gets the same
                // protected-mode and data-update handling as the analytics vendors.
                if (hasEvaluator(check, Evaluators.GADSME_INIT)) {
                    // See isInterestBasedAdvertisingAllowed
                    checkInterestBasedAds(vendorId)
                } else {
                    if (isRemoteProtectedMode(check)) {
                        Logger2.debug("remote protected mode active for $check")
                        ComplianceCheckResult(
                            value = false,
                            failReason = ComplianceCheckResult.FailReason.REMOTE_PROTECTED_MODE_ACTIVE,
                        )
                    } else {
                        ComplianceCheckResult(
                            value = isDataUpdateRequired(),
                        )
                    }
                }
            }

            else -> return ComplianceCheckResult(false)
        }
    }

    override fun checkNonKidsContent(adUnitId: String): ComplianceCheckResult {
        return createResultForCheck(
            complianceCheck = ComplianceChecks.NON_KIDS_CONTENT,
        )
    }

    /**
     * Returns null when there is no VENDOR_INITIALISATION check or it has no flags. Otherwise it
     * returns the names of restricted flags joined by ", ", for example "Y, Z" when two flags
     * fail, or an empty string when none fail.
     */
    override fun getSharingFilter(): String? {
        val restrictedVendors = ArrayList<String>()
        val sanGateCheck = findCheck(ComplianceChecks.VENDOR_INITIALISATION)

        (sanGateCheck?.sanGateFlags ?: return null).forEach { flag ->
            val id = flag.id
            // A flag's id is looked up only in the non-IAB consent list, never through the TCF
            // strings.
            val isAllowedByConsent = isNonIabVendorAllowed(id)
            val resultBlock = createResultForCheck(
                complianceCheck = ComplianceChecks.VENDOR_INITIALISATION,
                checkVendorAgeLimit = true,
                checkVendorConsent = isAllowedByConsent,
            )

            if (!resultBlock.value) {
                restrictedVendors.add(flag.name)
            }
        }
        return restrictedVendors.joinToString()
    }
}
