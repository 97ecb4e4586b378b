/*
 * Runnable that adds the owner's compliance listener to FelisCore when action is zero and removes
 * it for any other value.
 */
package app.compliance2

import com.ixtenix.engine.compliance.ComplianceBindingImpl
import com.ixtenix.felis.core.FelisCore

internal class ComplianceSyncTask(private val owner: ComplianceBindingImpl, private val action: Int) : Runnable {
    override fun run() {
        if (action == 0) FelisCore.getCompliance().addListener(owner.complianceListener) else FelisCore.getCompliance().removeListener(owner.complianceListener)
    }
}
