package app.ads.renderer

import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbCommunicationChannel
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService

/**
 * What a header-bidding adapter needs to fire its impression tracking URLs: the RTB channel and
 * the executor the tracking requests run on.
 */
class ImpressionTracker(
    val rtbCommunicationChannel: RtbCommunicationChannel,
    val taskExecutorService: TaskExecutorService
)
