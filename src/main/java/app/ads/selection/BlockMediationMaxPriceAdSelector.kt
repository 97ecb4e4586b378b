/*
 * Binds the MediationSelector base to the BLOCK_MEDIATION_MAX_PRICE_01 selector id. It forwards
 * block storage, optional adapter storage, an optional notification handler, mediation blocks, the
 * executor and the relax ratio unchanged.
 */
package app.ads.selection

import evvivan.AdUnitResultStorage
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbNotificationHandler
import com.ixtenix.inventory.navidad.core.AdSelectors
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.selection.MediationSelector
import com.ixtenix.inventory.navidad.core.selection.blocks.MediationBlock

/**
 * The parameter order here differs from the super call: mediationBlocks and taskExecutor come
 * before the optional storage and handler here but after them in MediationSelector.
 */
class BlockMediationMaxPriceAdSelector(
    blockStorage: AdUnitResultStorage,
    mediationBlocks: List<MediationBlock>,
    taskExecutor: TaskExecutorService,
    adapterStorage: AdUnitResultStorage?,
    rtbNotificationHandler: RtbNotificationHandler?,
    relaxRatio: Int
) : MediationSelector(
    blockStorage,
    adapterStorage,
    rtbNotificationHandler,
    mediationBlocks,
    taskExecutor,
    relaxRatio
) {
    override fun getSelector(): AdSelectors {
        return AdSelectors.BLOCK_MEDIATION_MAX_PRICE_01
    }
}
