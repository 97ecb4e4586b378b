/*
 * Forwards storage, executor, timeout and the optional RTB notification handler unchanged to
 * BaseOptimizedHybridMediationAdSelector and reports OPTIMIZED_HYBRID_MEDIATION_01 as its selector
 * id.
 */
package app.ads.selection

import evvivan.AdUnitResultStorage
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbNotificationHandler
import com.ixtenix.inventory.navidad.core.AdSelectors
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.selection.BaseOptimizedHybridMediationAdSelector

class OptimizedHybridMediationAdSelector(
    adStorage: AdUnitResultStorage,
    executorService: TaskExecutorService,
    timeout: Int,
    rtbNotificationHandler: RtbNotificationHandler?
) : BaseOptimizedHybridMediationAdSelector(adStorage, executorService, timeout, rtbNotificationHandler) {

    override fun getSelector(): AdSelectors = AdSelectors.OPTIMIZED_HYBRID_MEDIATION_01
}
