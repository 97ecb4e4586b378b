/*
 * Only LOAD leads to requests in RtbNotificationHandler; a MISS is only logged there.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication

/**
 * Why the selectors notify the RTB bidders: a bid's ad was loaded for showing (LOAD), or the
 * selection ended and the bids still held in storage lost (MISS).
 */
enum class RtbNotificationReason {
    LOAD,
    MISS,
}
