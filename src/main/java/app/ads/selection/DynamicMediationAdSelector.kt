/*
 * Passes storage, executor, timeout and the optional RTB notification handler straight to
 * BaseDynamicMediationAdSelector and reports DYNAMIC_MEDIATION_01 as its selector id.
 */
package app.ads.selection

import evvivan.AdUnitResultStorage
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbNotificationHandler
import com.ixtenix.inventory.navidad.core.AdSelectors
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.selection.BaseDynamicMediationAdSelector

class DynamicMediationAdSelector(
    adStorage: AdUnitResultStorage,
    executorService: TaskExecutorService,
    timeout: Int,
    rtbNotificationHandler: RtbNotificationHandler?
) : BaseDynamicMediationAdSelector(
    adStorage,
    executorService,
    timeout,
    rtbNotificationHandler
) {
    /**
     * Every instance returns this same fixed constant.
     */
    override fun getSelector(): AdSelectors {
        return AdSelectors.DYNAMIC_MEDIATION_01
    }
}
