package com.ixtenix.felis.core.analytics

/**
 * The tracker DefaultAnalyticsFactory hands out, a new one on every get(); the app declares no
 * operation of it.
 */
class DefaultTracker
