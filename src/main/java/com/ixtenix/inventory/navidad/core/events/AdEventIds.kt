/*
 * Each id is derived from the constant's name when the enum is loaded, e.g. AD_SHOWN_CALLBACK
 * gives "ad-shown-callback", so renaming a constant changes the id sent to analytics. The order of
 * the constants has no effect on any id.
 */
package com.ixtenix.inventory.navidad.core.events

/**
 * Ids of the ad events sent to analytics. Each [id] is the constant's name in the lowercase,
 * hyphenated form of the fixed event ids ("navidad-factory-not-loaded").
 */
enum class AdEventIds {
    AD_SELECTION_STARTED,
    AD_SELECTION_START_FAILED,
    AD_SELECTION_FINISHED,
    AD_SELECTOR_STARTED,
    AD_SELECTOR_START_FAILED,
    AD_SELECTOR_STOPPED,
    AD_SELECTOR_FINISHED,
    AD_SELECTION_BLOCK_STARTED,
    AD_SELECTION_BLOCK_START_FAILED,
    AD_SELECTION_BLOCK_FINISHED,
    HB_LOADER_REQUESTED,
    HB_LOADER_REQUEST_FILTERED,
    HB_LOADER_LOAD_FAILED,
    HB_LOADER_LOADED,
    AD_REQUESTED,
    AD_REQUEST_FILTERED,
    AD_RETRIEVED,
    AD_LOADED,
    AD_LOAD_FAILED,
    AD_SHOW,
    AD_SHOWN_CALLBACK,
    AD_SHOW_FAILED,
    AD_ON_SCREEN,
    AD_OFF_SCREEN,
    AD_CLICKED,
    AD_COMPLETED,
    AD_DISMISSED,
    AD_EXPIRED,
    Ad_INFO;

    val id: String = name.lowercase().replace('_', '-')
}
