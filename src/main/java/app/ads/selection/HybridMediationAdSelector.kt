/*
 * Hands its ad storage, optional RTB storage, executor, waterfall timeout, RTB selector helper and
 * optional notification handler to BaseHybridMediation01AdSelector, and identifies itself as
 * HYBRID_MEDIATION_01.
 */
package app.ads.selection

import evvivan.AdUnitResultStorage
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbNotificationHandler
import com.ixtenix.inventory.navidad.core.AdSelectors
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.selection.BaseHybridMediation01AdSelector
import com.ixtenix.inventory.navidad.core.selection.RtbSelectorUtil

/**
 * The base takes rtbStorage second and the executor third, so the constructor order and the
 * super-call order differ.
 */
class HybridMediationAdSelector(
    adStorage: AdUnitResultStorage,
    executorService: TaskExecutorService,
    rtbStorage: AdUnitResultStorage?,
    waterfallTimeout: Int,
    rtbSelectorUtil: RtbSelectorUtil,
    rtbNotificationHandler: RtbNotificationHandler?
) : BaseHybridMediation01AdSelector(
    adStorage,
    rtbStorage,
    executorService,
    waterfallTimeout,
    rtbSelectorUtil,
    rtbNotificationHandler
) {

    override fun getSelector(): AdSelectors {
        return AdSelectors.HYBRID_MEDIATION_01
    }

}
