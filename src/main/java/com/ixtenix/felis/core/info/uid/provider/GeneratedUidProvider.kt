/*
 * Produces a fresh identifier on each call by prefixing a random UUID with "felis-", reporting it
 * to analytics as a generate event and logging it before returning it.
 */
package com.ixtenix.felis.core.info.uid.provider

import app.debug.LogFormats
import markers.getUidMarker
import app.uid.UidEvents
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import java.util.UUID

internal class GeneratedUidProvider(private val analyticsTracker: AnalyticsTracker) : UidProvider {
    private val logger = LogFormats.getLogger()

    override suspend fun provideUid(): String {
        return "felis-${UUID.randomUUID()}".also {
            analyticsTracker.track(UidEvents.UidGenerateEvent(it))

            logger.debug(getUidMarker(), "Generated '$it'")
        }
    }
}
