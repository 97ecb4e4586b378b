package compliance

import android.app.Activity
import android.content.Context
import app.setup.SingletonFactory
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.compliance.api.ComplianceChecker
import com.ixtenix.compliance.api.data.ComplianceCheckResult
import com.ixtenix.compliance.api.data.SubjectData
import com.ixtenix.compliance.api.data.a_2
import com.ixtenix.felis.startingflow.h_2
import com.ixtenix.hankislands.mi.R
import compliance.consent.ConsentConfig
import compliance.consent.ConsentListener
import compliance.consent.FlowCallback
import consentdata.ConsentData
import consentdata.VendorResult

class ComplianceManager(context: Context) : Compliance {

    /**
     * Read once from a resource boolean; most checks return it.
     */
    var unrestricted: Boolean = context.resources.getBoolean(R.bool.felis_compliance_stub_unrestricted)

    /**
     * Not synchronized; a listener must not unregister itself from inside onDismissed, or the loop
     * throws ConcurrentModificationException.
     */
    val listeners : MutableList<ConsentListener> = mutableListOf()

    val settingsLazy = lazy(SingletonFactory.AppCompliance)

    override fun load(arg: Context) {}

    override fun clear() {}

    override fun l(activity: Activity) {}

    val complianceChecker: ComplianceChecker = object : ComplianceChecker {
        override fun c(vendorId: String): ComplianceCheckResult {
            return ComplianceCheckResult(unrestricted)
        }

        override fun a(vendorId: String): VendorResult {
            return VendorResult()
        }

        // Always allowed, unlike the other checks, which follow unrestricted.
        override fun f(): ComplianceCheckResult {
            return ComplianceCheckResult(true)
        }

        override fun e(vendorId: String): ComplianceCheckResult {
            return ComplianceCheckResult(unrestricted)
        }

        override fun g(): ComplianceCheckResult {
            return ComplianceCheckResult(unrestricted)
        }

        override fun b(vendorId: String): ComplianceCheckResult {
            return ComplianceCheckResult(unrestricted)
        }

        override fun i(vendorId: String): ComplianceCheckResult {
            return ComplianceCheckResult(unrestricted)
        }


        override fun l(vendorId: String): ComplianceCheckResult {
            return ComplianceCheckResult(unrestricted)
        }

        override fun h(): ComplianceCheckResult {
            return ComplianceCheckResult(unrestricted)
        }

        override fun d(vendorId: String): ComplianceCheckResult {
            return ComplianceCheckResult(unrestricted)
        }

        override fun k(vendorId: String): ComplianceCheckResult {
            return ComplianceCheckResult(unrestricted)
        }

        override fun j(sourceVendorId: String): ComplianceCheckResult {
            return ComplianceCheckResult(unrestricted)
        }

        override fun m(vendorId: String): ComplianceCheckResult {
            return ComplianceCheckResult(unrestricted)
        }
    }

    override fun p() : ComplianceChecker {
        return complianceChecker
    }

    override fun N(context: Context, configuration: ConsentConfig) {}

    override fun o() : a_2 {
        return subjectData
    }

    /**
     * Fixed answers: subject "DEFAULT", no SubjectData for any requester, and false.
     */
    val subjectData  =  object : a_2 {
        override fun a(): String {
            return "DEFAULT"
        }

        override fun c(requester: SubjectData.a_2): SubjectData? {
            return null
        }

        override fun b(): Boolean {
            return false
        }

    }

    /**
     * Always false, whatever unrestricted holds.
     */
    override fun f(): Boolean {
        return false
    }

    override fun w(listener : ConsentListener) {
        listeners.add(listener)
    }

    override fun y0(listener : ConsentListener) {
        listeners.remove(listener)
    }

    /**
     * Shows nothing and reports dismissal to every listener at once.
     */
    override fun s(activity: Activity, preferenceCollectorId: String) {
        for (listener in listeners) {
            listener.onDismissed()
        }
    }

    override fun P(consentData: ConsentData) {}

    override fun n(value: Int) {}

    override fun m() : Boolean {
        return true
    }

    /**
     * Any FlowCallback other than h_2 throws ClassCastException before listeners are notified.
     */
    override fun B0(activity: Activity, flowCallback: FlowCallback) {
        (flowCallback as h_2).a()
        for (listener in listeners) {
            listener.onDismissed()
        }
    }
}
