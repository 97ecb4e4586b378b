/*
 * Tracks analytics event 22 only when config's app info reports a first install; a null app info
 * tracks nothing.
 */
package com.ixtenix.felis.core.session

import analytics.AnalyticsEvent
import app.debug.LogFormats

suspend fun FirstRunAnalyticsEventTrigger.onChanged() {
    if (config.getAppInfo()?.firstInstall == true) {
        val logger = LogFormats.getLogger()

        analytics.track(AnalyticsEvent(22))
    }
}
