/*
 * Forwards ConsentInfo values to an optional ConsentListener through an unbounded channel, which a
 * coroutine drains on the main dispatcher. With no listener, no channel exists, so every send is
 * dropped.
 */
package com.a11.compliance.core.analytics

import app.consent.ConsentInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import app.setup.ConsentListener

internal class Analytics(
    scope: CoroutineScope,
    mainDispatcher: CoroutineDispatcher,
    callback: ConsentListener?,
) {
    var channel: Channel<ConsentInfo>? = null

    init {
        if (callback != null) {
            // Create channel with no cap
            val c = Channel<ConsentInfo>(Channel.UNLIMITED)
            scope.launch(mainDispatcher) {
                // Whenever a new ConsentInfo is detected, send to external listener as callback
                c.receiveAsFlow().collect(ChannelCollector(callback))
            }
            channel = c
        }
    }

    fun send(consentInfo: ConsentInfo) {
        // trySend on an unlimited channel is not refused for lack of capacity, and a null channel
        // makes this call do nothing.
        channel?.trySend(consentInfo)
    }
}
