/*
 * Implements the app-facing Compliance interface on top of the library's shared Compliance
 * instance and translates types in both directions. Calls such as configure, initialize,
 * showConsentDialog and updateConsentData pass through after their arguments are rebuilt as
 * library types. Every check goes through one ComplianceChecker, whose results
 * ComplianceResultMapper converts. Listener registration wraps ConsentListeners and lambdas in
 * ComplianceCallbacks adapters, but only the ConsentListener adapters are remembered in
 * registeredCollectors, so only they can be removed again. The subject data provider likewise
 * forwards to the library and copies its answers into app types.
 */
package app.compliance

import android.app.Activity
import android.content.Context
import compliance.consent.ConsentConfig
import compliance.consent.ConsentListener
import compliance.consent.FlowCallback
import com.evvavex.core.ComplianceImpl
import com.ixtenix.compliance.api.AdvertisingIdImplementation
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.compliance.api.ComplianceChecker
import com.ixtenix.compliance.api.data.ComplianceCheckResult
import com.ixtenix.compliance.api.data.SubjectData
import com.ixtenix.compliance.api.data.SubjectDataProvider
import app.consent.SubjectContext
import model.ConsentData
import model.VendorResult
import app.setup.ComplianceCallbacks
import app.setup.ComplianceConfig

class ComplianceWrapper : Compliance {

    /**
     * The instance is fetched once, when the wrapper is built, and the cast throws
     * ClassCastException if the shared instance is not a ComplianceImpl.
     */
    private val compliance: com.a11.compliance.api.Compliance =
        com.a11.compliance.api.Compliance.instance.value as ComplianceImpl

    /**
     * Keys are the caller's listeners and values are the adapters handed to the library.
     * removeListener must pass the same adapter object back to the library, and only this map
     * keeps it.
     */
    private val registeredCollectors = HashMap<ConsentListener, ComplianceCallbacks>()

    private val mapper = ComplianceResultMapper()

    private val preferenceMapper = ComplianceDataMapper()

    /**
     * Every check forwards its argument unchanged to the library checker and converts the result
     * through mapper, so callers see both the allowed flag and the fail reason.
     */
    private val checker: ComplianceChecker = object : ComplianceChecker {
        override fun getVendorInfo(vid: String): VendorResult {
            val vendorInfo = compliance.checker.getVendorInfo(vid)
            // Only the library result's infoMap is carried over into the VendorResult.
            return VendorResult(vendorInfo.infoMap)
        }

        override fun checkApp(appId: String) = mapper.mapCheckResult(compliance.checker.checkApp(appId))

        override fun checkAppConsent(appId: String) = mapper.mapCheckResult(compliance.checker.checkAppConsent(appId))

        override fun checkVendor(vendorId: String) = mapper.mapCheckResult(compliance.checker.checkVendor(vendorId))

        override fun checkConsentViaEu(consentViaEu: String) = mapper.mapCheckResult(compliance.checker.checkConsentViaEu(consentViaEu))

        override fun checkSystemConsent() = mapper.mapCheckResult(compliance.checker.checkSystemConsent())

        override fun checkProtectedMode() = mapper.mapCheckResult(compliance.checker.checkProtectedMode())

        override fun checkAgeLimit() = mapper.mapCheckResult(compliance.checker.checkAgeLimit())

        override fun checkAddAgeLimit(addAgeLimit: String) = mapper.mapCheckResult(compliance.checker.checkAddAgeLimit(addAgeLimit))

        override fun checkSourceVendor(sourceVendorId: String): ComplianceCheckResult {
            return mapper.mapCheckResult(compliance.checker.checkSourceVendor(sourceVendorId))
        }

        override fun checkVendorConsent(v: String) = mapper.mapCheckResult(compliance.checker.checkVendorConsent(v))

        override fun checkVendorAgeLimit(v: String) = mapper.mapCheckResult(compliance.checker.checkVendorAgeLimit(v))

        override fun checkVendorAccess(v: String) = mapper.mapCheckResult(compliance.checker.checkVendorAccess(v))

        // The library's INTEREST_BASED_ADS check for the network, and its default check.
        override fun checkAdvertising(vendorId: String) = mapper.mapCheckResult(compliance.checker.checkInterestBasedAds(vendorId))

        override fun checkAds() = mapper.mapCheckResult(compliance.checker.checkDefaultAllowed())
    }

    private val subjectDataProvider = object : SubjectDataProvider {
        override fun getPublisherId(): String {
            return compliance.subjectDataProvider.publisherId
        }

        override fun getGdprApplies(): Boolean? {
            return compliance.subjectDataProvider.getGdprApplies()
        }

        override fun updateSubjectData(requester: SubjectData.ConsentTarget): SubjectData? {
            // The when covers both target kinds. A vendor target keeps its vendorId, so
            // VendorTarget("v1") becomes the library's VendorTarget("v1"), and the internal target
            // maps to the library's internal object.
            val compSource = when (requester) {
                is SubjectData.ConsentTarget.VendorTarget -> com.a11.compliance.api.data.SubjectData.ConsentTarget.VendorTarget(requester.vendorId)
                is SubjectData.ConsentTarget.InternalTarget -> com.a11.compliance.api.data.SubjectData.ConsentTarget.InternalTarget
            }
            val data = compliance.subjectDataProvider.updateSubjectData(compSource)
            // When the library returns no data the result is null; otherwise only birthYear and
            // gender are copied into a new SubjectData.
            return if(data != null) {
                SubjectData(data.birthYear, data.gender)
            } else {
                null
            }
        }
    }

    override fun showConsentDialog(activity: Activity, callback: FlowCallback) {
        // The library reports back through ConsentCallback, and the adapter turns denial into
        // onFailure and completion into onSuccess on the caller's callback.
        compliance.showConsentDialog(activity, FlowCallbackAdapter(callback))
    }

    override fun configure(context: Context, config: ConsentConfig) {
        // Each advertising ID choice maps to the library constant of the same name. The when has
        // no else branch, so a new choice needs a branch here.
        val advertisingIdImplementation = when (config.advertisingIdImplementation) {
            AdvertisingIdImplementation.DISABLE -> com.a11.compliance.api.AdvertisingIdImplementation.DISABLE
            AdvertisingIdImplementation.AUTO -> com.a11.compliance.api.AdvertisingIdImplementation.AUTO
            AdvertisingIdImplementation.GOOGLE -> com.a11.compliance.api.AdvertisingIdImplementation.GOOGLE
            AdvertisingIdImplementation.AMAZON -> com.a11.compliance.api.AdvertisingIdImplementation.AMAZON
            AdvertisingIdImplementation.HUAWEI -> com.a11.compliance.api.AdvertisingIdImplementation.HUAWEI
        }
        // If the config has no consent listener, the library gets null instead of an
        // EventForwarder, and consent changes are not passed on.
        val listener = config.consentListener
        compliance.configure(
            context,
            ComplianceConfig(
                config.publisherProvidedId,
                config.consentVersion,
                config.consentId,
                config.appLanguage,
                advertisingIdImplementation,
                config.tracked,
                config.limitAdTracking,
                config.childDirected,
                listener?.let { EventForwarder(it) }
            )
        )
    }

    override fun updateConsentData(consentData: ConsentData) {
        // The arguments are positional, so their order must follow the SubjectContext constructor.
        compliance.updateSubjectContext(SubjectContext(
            consentData.publisherProvidedId,
            consentData.homeCountry,
            consentData.debug,
            consentData.debugCountry,
            consentData.debugRegion,
        ))
    }

    override fun getComplianceConfigVersion() = compliance.complianceConfigVersion

    override fun clear() = compliance.clear()

    override fun isEnabled(): Boolean = compliance.isEnabled

    override fun initialize(activity: Activity) {
        compliance.initialize(activity)
    }

    override fun load(arg: Context) {
        // Nothing to load here.
    }

    override fun isConsentCollected(): Boolean = compliance.isConsentCollected

    override fun setAgeLimit(i: Int) {
        compliance.setAgeLimit(i)
    }

    override fun setBirthYear(birthYear: Int) {
        compliance.setBirthYear(birthYear)
    }

    override fun getSubjectDataProvider(): SubjectDataProvider {
        return subjectDataProvider
    }

    override fun getChecker(): ComplianceChecker = checker

    override fun collectPreferences(activity: Activity, preferenceCollectorId: String) {
        compliance.collectPreferences(activity, preferenceCollectorId)
    }

    override fun addListener(listener: ConsentListener) {
        // A listener that is already registered, judged by equals and hashCode, fails this check
        // with IllegalStateException instead of being wrapped a second time.
        check(!registeredCollectors.contains(listener))
        val callback = CollectorCallbackAdapter(mapper, listener)
        registeredCollectors[listener] = callback
        compliance.addListener(callback)
    }

    override fun setOnReadyListener(listener: (Int?) -> Any?) {
        // The library reports readiness through onReady and never asks for an orientation.
        compliance.addListener(object : ComplianceCallbacks {
            override fun onReady() {
                // The listener always receives null and is called only from onReady; the other
                // events are ignored.
                listener(null)
            }

            override fun onError() {}

            override fun onPreferencesUpdated(preferences: List<com.a11.compliance.api.data.Preference>) {}

            override fun onDismissed() {}
        })
    }

    override fun addOnUpdateListener(listener: () -> Unit) {
        // As with the ready listener, this adapter is not kept. The lambda runs on each preference
        // update, whatever the preferences are.
        compliance.addListener(object : ComplianceCallbacks {
            override fun onReady() {}

            override fun onError() {}

            override fun onPreferencesUpdated(preferences: List<com.a11.compliance.api.data.Preference>) {
                listener()
            }

            override fun onDismissed() {}
        })
    }

    // The checks below are the library's per-feature checks of the same meaning (ComplianceChecks
    // VENDOR_INITIALISATION, THIRD_PARTY_ANALYTICS and ADVERTISING_ID_SHARING_ALLOWED).
    override fun isInitializationAllowed(vendorId: String): Boolean =
        compliance.checker.checkVendorInitialisation(vendorId).value

    /**
     * Like isInitializationAllowed, this method and canCollectAAID return only the value of the
     * library result and drop its fail reason.
     */
    override fun isTrackingAllowed(vendorId: String): Boolean =
        compliance.checker.checkThirdPartyAnalytics(vendorId).value

    override fun canCollectAAID(vendorId: String): Boolean =
        compliance.checker.checkAdvertisingIdSharingAllowed().value

    override fun removeListener(listener: ConsentListener) {
        // An unknown listener is ignored. Because the entry is removed first, a second call for
        // the same listener does nothing.
        val convertedListener = registeredCollectors.remove(listener) ?: return
        compliance.removeListener(convertedListener)
    }
}
