/*
 * Adapts a ConsentListener into a FlowCollector, so each collected ConsentInfo reaches
 * onConsentChanged in arrival order.
 */
package com.a11.compliance.core.analytics

import app.consent.ConsentInfo
import kotlinx.coroutines.flow.FlowCollector
import app.setup.ConsentListener

internal class ChannelCollector(private val callback: ConsentListener) :
    FlowCollector<ConsentInfo> {
    override suspend fun emit(value: ConsentInfo) {
        callback.onConsentChanged(value)
    }
}
