/*
 * build() wraps the builder's own request object without copying it, so whatever enrichment
 * changed on it is exactly what gets sent.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication

import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbRequest

/**
 * The OpenRTB bid request an RTB adapter posts to its server. Built with [Builder], which the
 * request context builders enrich before the request is sent.
 */
class RtbRequestPayload(val request: RtbRequest) {

    class Builder(val request: RtbRequest = RtbRequest()) {
        fun build(): RtbRequestPayload = RtbRequestPayload(request)
    }
}
