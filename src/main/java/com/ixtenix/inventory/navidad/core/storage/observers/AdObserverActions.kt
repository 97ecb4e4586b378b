/*
 * Event kinds for the ad observers: four for the client's lifecycle and activity, and two for
 * results in storage, which observers tell apart by these values.
 */
package com.ixtenix.inventory.navidad.core.storage.observers

/**
 * What the ad observers are told about: client lifecycle and activity changes, and ad unit results
 * stored or changing state.
 */
enum class AdObserverActions {
    CLIENT_LIFECYCLE_START,
    CLIENT_LIFECYCLE_STOP,
    CLIENT_ACTIVITY_RESUME,
    CLIENT_ACTIVITY_PAUSE,
    AD_UNIT_RESULT_ADDED_TO_STORAGE,
    AD_UNIT_RESULT_STATE_CHANGED
}
