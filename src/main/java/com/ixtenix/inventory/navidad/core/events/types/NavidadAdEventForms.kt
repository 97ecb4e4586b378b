/*
 * Provides top-level functions named NavidadAdEvent, so call sites read like constructor calls;
 * each takes the selector kind adMediation without reading it and passes the shared
 * AdEventJsonBuilder on to a NavidadAdEvent constructor. sharedJsonBuilder is a getter, so
 * getInstance() runs on every call instead of once. Kotlin tells the overloads apart only by
 * parameter count and types, so two forms with the same type list could not both exist. The
 * stop-condition form is the exception: it takes its builder from the caller, has no adMediation,
 * and always passes event type 20.
 */
package com.ixtenix.inventory.navidad.core.events.types

import app.ads.json.AdEventJsonBuilder
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.AdSelectors
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterResults
import com.ixtenix.inventory.navidad.core.common.AdSelectorResults

/*
 * The selectors' forms of the selection events: where the constructors take the JSON builder,
 * the selectors hand over their kind (adMediation); the event is built with the shared builder.
 * Importing NavidadAdEvent brings these in with the class.
 */

private val sharedJsonBuilder: AdEventJsonBuilder get() = AdEventJsonBuilder.getInstance()

/** Selector start failed (e.g. no adapters). */
fun NavidadAdEvent(
    adUnits: AdUnits,
    adProviderId: String?,
    selectionId: Long?,
    adSelectorId: String?,
    reason: String?,
    adMediation: AdSelectors,
): NavidadAdEvent = NavidadAdEvent(adUnits, adProviderId, selectionId, adSelectorId, reason, sharedJsonBuilder)

/** Selector started. */
fun NavidadAdEvent(
    adUnits: AdUnits,
    adProviderId: String?,
    selectionId: Long?,
    adSelectorId: String?,
    adMediation: AdSelectors,
): NavidadAdEvent = NavidadAdEvent(adUnits, adProviderId, selectionId, adSelectorId, sharedJsonBuilder)

/** Selector finished (17) or selection block started (any other type). */
fun NavidadAdEvent(
    adUnits: AdUnits,
    selectionId: Long?,
    reasonOrSelectorId: String?,
    adProviderId: String?,
    secondaryId: Long?,
    adMediation: AdSelectors,
    eventType: Int,
): NavidadAdEvent =
    NavidadAdEvent(adUnits, selectionId, reasonOrSelectorId, adProviderId, secondaryId, sharedJsonBuilder, eventType)

/** Selection block finished with [results]. */
fun NavidadAdEvent(
    adUnits: AdUnits,
    selectionId: Long?,
    blockId: String?,
    requestId: Long?,
    results: AdAdapterResults,
    processingTime: Long?,
    adMediation: AdSelectors,
): NavidadAdEvent =
    NavidadAdEvent(adUnits, selectionId, blockId, requestId, results, processingTime, sharedJsonBuilder)

/** Selection block could not start, for [reason]. */
fun NavidadAdEvent(
    adUnits: AdUnits,
    selectionId: Long?,
    adSelectorId: String?,
    blockId: String?,
    requestId: Long?,
    reason: String?,
    adMediation: AdSelectors,
): NavidadAdEvent =
    NavidadAdEvent(adUnits, selectionId, adSelectorId, blockId, requestId, reason, sharedJsonBuilder)

/** Selection finished with [results]. */
fun NavidadAdEvent(
    adUnits: AdUnits,
    selectionId: Long?,
    adSelectorId: String?,
    adProviderId: String?,
    results: AdSelectorResults,
    processingTime: Long?,
    adMediation: AdSelectors,
): NavidadAdEvent =
    NavidadAdEvent(adUnits, selectionId, adSelectorId, adProviderId, results, processingTime, sharedJsonBuilder)

/**
 * The hybrid selectors' form: without [errorReason] the selector started; with the no-adapters
 * reason it failed to start; with any other reason it finished with that reason.
 */
fun NavidadAdEvent(
    adUnits: AdUnits,
    requestId: Long,
    placementID: String,
    errorReason: String? = null,
    adMediation: AdSelectors,
): NavidadAdEvent = when (errorReason) {
    // errorReason defaults to null, so a call giving only the unit, request id, placement and
    // adMediation lands here and builds the started event, with no explicit event type.
    null -> NavidadAdEvent(adUnits, requestId, placementID, sharedJsonBuilder)
    // The match is on text against NO_ADAPTERS.reason, "no-adapters", which gives event type 18;
    // FINISHED_TIMEOUT.reason, "finished-timeout", or any other text falls to the else branch and
    // type 19, where errorReason is passed ahead of placementID rather than after it.
    AdSelectorResults.NO_ADAPTERS.reason ->
        NavidadAdEvent(adUnits, requestId, placementID, errorReason, sharedJsonBuilder, 18)
    else -> NavidadAdEvent(adUnits, requestId, errorReason, placementID, sharedJsonBuilder, 19)
}

/** Selector stopped by the stop condition [reason]. */
fun NavidadAdEvent(
    adUnits: AdUnits,
    selectionId: Long?,
    reason: String?,
    adSelectorId: String?,
    jsonBuilder: AdEventJsonBuilder,
): NavidadAdEvent = NavidadAdEvent(adUnits, selectionId, reason, adSelectorId, jsonBuilder, 20)
