/*
 * Identifiers for each external SDK; a constant's name is the key sent to compliance checks.
 */
package com.ixtenix.felis.core.analytics.tracker.external

import androidx.annotation.Keep

@Keep
internal enum class ExternalTrackerId {
    AppsFlyer,
    Firebase,
    Singular,
    HuaweiAnalytics,
    TiktokApplog,
    TiktokDatalink,
    TrackingIO,
}
