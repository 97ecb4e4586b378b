/*
 * Kinds of analytics event; each tracker forwards only the kinds listed in its supportedEvents.
 */
package com.ixtenix.felis.core.analytics.event.external

enum class EventType {
    GAME,
    REWARDED_VIDEO_IMPRESSION,
    PURCHASE_SUCCESS,
    PURCHASE_VERIFIED,
    AD_REVENUE,
    ACCOUNT_SIGNED_IN,
    NEW_SESSION,
    CN_PRIVACY_PASSED,
    CN_AAS_ADULT_PASSED,
    CN_ACCOUNT_PURCHASE,
}
