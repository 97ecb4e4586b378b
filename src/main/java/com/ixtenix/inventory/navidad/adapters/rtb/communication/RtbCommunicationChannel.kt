/*
 * Only serverUrl can change after construction; RtbCommunicator.send reads it on every call and
 * returns an error result while it is null or empty.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication

import android.content.Context

/**
 * One line to an RTB server: the adapter callback the exchange reports to (null when nobody
 * listens), the context it runs in (null for header-bidding adapters, which only fire tracking
 * URLs through it) and the server URL, set before the first request.
 */
class RtbCommunicationChannel(
    val callback: RtbCommunicationCallback?,
    val context: Context?,
) {
    var serverUrl: String? = null
}
