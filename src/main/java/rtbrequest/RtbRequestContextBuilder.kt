/*
 * enrichRequest takes the builder and a nullable device id and returns the builder to send.
 */
package rtbrequest

import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbRequestPayload

/**
 * Adds an adapter's own part to a bid request before it is sent.
 */
interface RtbRequestContextBuilder {
    fun enrichRequest(builder: RtbRequestPayload.Builder, deviceId: Long?): RtbRequestPayload.Builder
}
