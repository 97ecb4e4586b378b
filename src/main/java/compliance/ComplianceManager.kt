/*
 * A stub implementation of Compliance that runs no consent flow and answers most checks with one
 * boolean flag read from resources. The checker and subject-data objects are built once and
 * returned as they are; load, clear, initialize and configure do nothing. Listeners registered
 * through addListener are notified with onDismissed whenever preferences are collected or the
 * consent dialog is requested. The ready callback fires at once with null.
 */
package compliance

import android.app.Activity
import android.content.Context
import app.setup.SingletonFactory
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.compliance.api.ComplianceChecker
import com.ixtenix.compliance.api.data.ComplianceCheckResult
import com.ixtenix.compliance.api.data.SubjectData
import com.ixtenix.compliance.api.data.SubjectDataProvider
import com.ixtenix.felis.startingflow.h_2
import com.ixtenix.hankislands.mi.R
import compliance.consent.ConsentConfig
import compliance.consent.ConsentListener
import compliance.consent.FlowCallback
import model.ConsentData
import model.VendorResult

class ComplianceManager(context: Context) : Compliance {

    /**
     * Read once when the object is constructed. Every check below reads this property at call
     * time, so assigning it later changes all their answers from then on.
     */
    var unrestricted: Boolean = context.resources.getBoolean(R.bool.felis_compliance_stub_unrestricted)

    /**
     * Duplicates are allowed, so a listener added twice is notified twice. Removal drops only the
     * first match.
     */
    val listeners : MutableList<ConsentListener> = mutableListOf()

    /**
     * Kotlin's lazy runs the given initializer only on the first read of value and caches the
     * result after that.
     */
    val settingsLazy = lazy(SingletonFactory.complianceImpl)

    override fun load(arg: Context) {}

    override fun clear() {}

    override fun initialize(activity: Activity) {}

    /**
     * Each call builds a new ComplianceCheckResult. No method looks at vendorId, so every vendor
     * gets the same answer.
     */
    val complianceChecker: ComplianceChecker = object : ComplianceChecker {
        override fun checkAppConsent(vendorId: String): ComplianceCheckResult {
            return ComplianceCheckResult(unrestricted)
        }

        override fun getVendorInfo(vendorId: String): VendorResult {
            return VendorResult()
        }

        // This is the one check that ignores the flag: it passes even when unrestricted is false.
        override fun checkSystemConsent(): ComplianceCheckResult {
            return ComplianceCheckResult(true)
        }

        override fun checkConsentViaEu(vendorId: String): ComplianceCheckResult {
            return ComplianceCheckResult(unrestricted)
        }

        override fun checkProtectedMode(): ComplianceCheckResult {
            return ComplianceCheckResult(unrestricted)
        }

        override fun checkApp(vendorId: String): ComplianceCheckResult {
            return ComplianceCheckResult(unrestricted)
        }

        override fun checkAddAgeLimit(vendorId: String): ComplianceCheckResult {
            return ComplianceCheckResult(unrestricted)
        }

        // These expression-bodied checks behave the same as the block-bodied ones.
        override fun checkAdvertising(vendorId: String) = ComplianceCheckResult(unrestricted)

        override fun checkAds() = ComplianceCheckResult(unrestricted)


        override fun checkVendorAgeLimit(vendorId: String): ComplianceCheckResult {
            return ComplianceCheckResult(unrestricted)
        }

        override fun checkAgeLimit(): ComplianceCheckResult {
            return ComplianceCheckResult(unrestricted)
        }

        override fun checkVendor(vendorId: String): ComplianceCheckResult {
            return ComplianceCheckResult(unrestricted)
        }

        override fun checkVendorConsent(vendorId: String): ComplianceCheckResult {
            return ComplianceCheckResult(unrestricted)
        }

        override fun checkSourceVendor(sourceVendorId: String): ComplianceCheckResult {
            return ComplianceCheckResult(unrestricted)
        }

        override fun checkVendorAccess(vendorId: String): ComplianceCheckResult {
            return ComplianceCheckResult(unrestricted)
        }
    }

    override fun getChecker() : ComplianceChecker {
        return complianceChecker
    }

    override fun configure(context: Context, configuration: ConsentConfig) {}

    /**
     * Returns the same object every time. Because the property is initialised during construction,
     * this never returns null.
     */
    override fun getSubjectDataProvider() : SubjectDataProvider {
        return subjectData
    }

    /**
     * Uses a fixed publisher id and reports that GDPR does not apply. updateSubjectData always
     * returns null, so callers must handle a null result.
     */
    val subjectData  =  object : SubjectDataProvider {
        override fun getPublisherId(): String {
            return "DEFAULT"
        }

        override fun updateSubjectData(requester: SubjectData.ConsentTarget): SubjectData? {
            return null
        }

        override fun getGdprApplies(): Boolean {
            return false
        }

    }

    /**
     * Reports false even when unrestricted is true. Callers must not use this to tell whether
     * checks pass.
     */
    override fun isEnabled(): Boolean {
        return false
    }

    override fun addListener(listener : ConsentListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener : ConsentListener) {
        listeners.remove(listener)
    }

    /**
     * Nothing is synced here, so the stub is ready at once and asks for no orientation.
     */
    override fun setOnReadyListener(listener: (Int?) -> Any?) {
        listener(null)
    }

    /**
     * The stub's state never changes, so the listener is never called.
     */
    override fun addOnUpdateListener(listener: () -> Unit) {}

    /**
     * These three permission queries mirror the flag for any vendor id.
     */
    override fun isInitializationAllowed(vendorId: String): Boolean = unrestricted

    override fun isTrackingAllowed(vendorId: String): Boolean = unrestricted

    override fun canCollectAAID(vendorId: String): Boolean = unrestricted

    /**
     * No UI is shown. Each listener is told onDismissed, in the order it was added.
     */
    override fun collectPreferences(activity: Activity, preferenceCollectorId: String) {
        for (listener in listeners) {
            listener.onDismissed()
        }
    }

    override fun updateConsentData(consentData: ConsentData) {}

    override fun setAgeLimit(value: Int) {}

    override fun setBirthYear(birthYear: Int) {}

    /**
     * Always true, so callers that check this skip collecting consent.
     */
    override fun isConsentCollected() : Boolean {
        return true
    }

    /**
     * flowCallback must be an h_2. Any other FlowCallback makes the cast throw ClassCastException
     * before any listener is notified.
     */
    override fun showConsentDialog(activity: Activity, flowCallback: FlowCallback) {
        (flowCallback as h_2).a()
        for (listener in listeners) {
            listener.onDismissed()
        }
    }
}
