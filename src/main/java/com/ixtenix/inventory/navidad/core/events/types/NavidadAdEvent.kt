/*
 * Turns each stage of an ad unit's life, from selection and selector runs through header-bidding
 * loads, requests, loads, shows, clicks, dismissals and expiry, into an AdEvent record, with one
 * constructor per event kind. Every constructor fills the same ten AdEvent slots: event id, group
 * id, unit id, a provider, selector or block id, selection id, position, reason, JSON payload
 * string, processing time and a closing flag. Payloads come from the AdEventJsonBuilder or from a
 * JSONObject built inline, and a few constructors choose the event id from an int code. The
 * companion function can send the factory-not-loaded event to the analytics listener.
 */
package com.ixtenix.inventory.navidad.core.events.types

import errors.LoadError
import ads.mediation.EventMetadata
import app.ads.json.AdEventJsonBuilder
import app.logging.LoggerProvider
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterResults
import com.ixtenix.inventory.navidad.core.common.AdSelectorResults
import com.ixtenix.inventory.navidad.core.events.AdEventGroupIds
import com.ixtenix.inventory.navidad.core.events.AdEventIds
import com.ixtenix.inventory.navidad.o7.services.EventListener
import formatting.NumberFormatter
import legislation.AdEvent
import java.math.BigDecimal
import org.json.JSONException
import org.json.JSONObject

/**
 * Which event a call creates depends only on the argument types and their order. For example,
 * (AdUnits, String?, Long?, Int, String?, String?, Long?, builder) makes AD_REQUEST_FILTERED. The
 * same types with the Int moved after the request id, as (AdUnits, String?, Long?, String?,
 * String?, Long?, Int, builder), make HB_LOADER_REQUEST_FILTERED.
 */
open class NavidadAdEvent : AdEvent {

    // Event type 7 is on screen, 21 is show, anything else is off screen
    constructor(adUnits: AdUnits, eventType: Int) : super(
        when (eventType) {
            // The group is NAVIDAD only for code 21. Code 7 and every other value go to
            // NAVIDAD_DEBUG, so code 3 gives AD_OFF_SCREEN in the debug group. Every slot after
            // the unit id stays null.
            7 -> AdEventIds.AD_ON_SCREEN.id
            21 -> AdEventIds.AD_SHOW.id
            else -> AdEventIds.AD_OFF_SCREEN.id
        },
        if (eventType == 21) AdEventGroupIds.NAVIDAD.id else AdEventGroupIds.NAVIDAD_DEBUG.id,
        adUnits.id,
        null,
        null,
        null,
        null,
        null,
        null,
        true
    )

    /**
     * Selection start carries only the selection id. The form below adds a reason string and
     * records a start failure instead.
     */
    constructor(adUnits: AdUnits, selectionId: Long?) : super(
        AdEventIds.AD_SELECTION_STARTED.id,
        AdEventGroupIds.NAVIDAD.id,
        adUnits.id,
        null,
        selectionId,
        null,
        null,
        null,
        null,
        true
    )

    /**
     * The event id is fixed here, so a null reason still yields a start-failed event, just with an
     * empty reason slot.
     */
    constructor(adUnits: AdUnits, selectionId: Long?, reason: String?) : super(
        AdEventIds.AD_SELECTION_START_FAILED.id,
        AdEventGroupIds.NAVIDAD.id,
        adUnits.id,
        null,
        selectionId,
        null,
        reason,
        null,
        null,
        true
    )

    /**
     * Uses literal event and group id strings rather than the id enums. The exception name fills
     * the reason slot, and the JSON string is passed through unchanged; the companion function
     * below builds these values.
     */
    constructor(adUnitId: String?, exceptionName: String?, data: String?) : super(
        "navidad-factory-not-loaded",
        "navidad-special",
        adUnitId,
        null,
        null,
        null,
        exceptionName,
        data,
        null,
        true
    )

    /**
     * Leaves the provider slot null. The five-parameter form further down records the same
     * AD_SELECTOR_STARTED event with an adProviderId in that slot.
     */
    constructor(
        adUnits: AdUnits,
        selectionId: Long?,
        adSelectorId: String?,
        jsonBuilder: AdEventJsonBuilder
    ) : super(
        AdEventIds.AD_SELECTOR_STARTED.id,
        AdEventGroupIds.NAVIDAD_DEBUG.id,
        adUnits.id,
        null,
        selectionId,
        null,
        null,
        jsonBuilder.buildSelectorJson(adSelectorId),
        null,
        true
    )

    // Event type 18 is start failed, 20 is stopped, anything else is finished;
    // the two strings swap roles for start failed
    constructor(
        adUnits: AdUnits,
        selectionId: Long?,
        reasonOrSelectorId: String?,
        selectorIdOrReason: String?,
        jsonBuilder: AdEventJsonBuilder,
        eventType: Int
    ) : super(
        when (eventType) {
            // Code 20 with ("r", "s") puts "s" in the id slot, takes "r" as the reason and builds
            // the selector JSON from "s". Code 18 with ("s", "r") leaves the id slot null, takes
            // "r" as the reason and builds the JSON from "s".
            18 -> AdEventIds.AD_SELECTOR_START_FAILED.id
            // Any code other than 18 and 20 falls through to AD_SELECTOR_FINISHED with the
            // unswapped roles, so an unexpected code is recorded as finished rather than rejected.
            20 -> AdEventIds.AD_SELECTOR_STOPPED.id
            else -> AdEventIds.AD_SELECTOR_FINISHED.id
        },
        AdEventGroupIds.NAVIDAD_DEBUG.id,
        adUnits.id,
        if (eventType == 18) null else selectorIdOrReason,
        selectionId,
        null,
        if (eventType == 18) selectorIdOrReason else reasonOrSelectorId,
        if (eventType == 18) jsonBuilder.buildSelectorJson(reasonOrSelectorId)
        else jsonBuilder.buildSelectorJson(selectorIdOrReason),
        null,
        true
    )

    // Event type 17 is selector finished, anything else is selection block started
    constructor(
        adUnits: AdUnits,
        selectionId: Long?,
        reasonOrSelectorId: String?,
        adProviderId: String?,
        secondaryId: Long?,
        jsonBuilder: AdEventJsonBuilder,
        eventType: Int
    ) : super(
        if (eventType == 17) AdEventIds.AD_SELECTOR_FINISHED.id else AdEventIds.AD_SELECTION_BLOCK_STARTED.id,
        AdEventGroupIds.NAVIDAD_DEBUG.id,
        adUnits.id,
        adProviderId,
        selectionId,
        if (eventType == 17) null else secondaryId,
        if (eventType == 17) reasonOrSelectorId else null,
        if (eventType == 17) jsonBuilder.buildSelectorJson(adProviderId)
        else jsonBuilder.buildSelectorJson(reasonOrSelectorId),
        if (eventType == 17) secondaryId else null,
        true
    )

    /**
     * The block id goes in the id slot and the request id in the position slot, while the selector
     * id only feeds the selector JSON.
     */
    constructor(
        adUnits: AdUnits,
        selectionId: Long?,
        adSelectorId: String?,
        blockId: String?,
        requestId: Long?,
        reason: String?,
        jsonBuilder: AdEventJsonBuilder
    ) : super(
        AdEventIds.AD_SELECTION_BLOCK_START_FAILED.id,
        AdEventGroupIds.NAVIDAD_DEBUG.id,
        adUnits.id,
        blockId,
        selectionId,
        requestId,
        reason,
        jsonBuilder.buildSelectorJson(adSelectorId),
        null,
        true
    )

    /**
     * The reason comes from results.reason, and the payload is an inline object holding only
     * blockId rather than builder-made JSON.
     */
    constructor(
        adUnits: AdUnits,
        selectionId: Long?,
        blockId: String?,
        requestId: Long?,
        results: AdAdapterResults,
        processingTime: Long?,
        jsonBuilder: AdEventJsonBuilder
    ) : super(
        AdEventIds.AD_SELECTION_BLOCK_FINISHED.id,
        AdEventGroupIds.NAVIDAD_DEBUG.id,
        adUnits.id,
        blockId,
        selectionId,
        requestId,
        results.reason,
        JSONObject().apply {
            // org.json removes a key whose value is null, so a null blockId leaves the payload as
            // "{}". A JSONException is swallowed here, and construction continues.
            try {
                put("blockId", blockId)
            } catch (e: JSONException) {
                LoggerProvider.getLogger()
            }
        }.toString(),
        processingTime,
        true
    )

    /**
     * In this header-bidding request the position is widened to Long, no reason is set, and the
     * request JSON is built from the selector and request ids.
     */
    constructor(
        adUnits: AdUnits,
        adProviderId: String?,
        selectionId: Long?,
        position: Int,
        adSelectorId: String?,
        requestId: Long?,
        jsonBuilder: AdEventJsonBuilder
    ) : super(
        AdEventIds.HB_LOADER_REQUESTED.id,
        AdEventGroupIds.NAVIDAD_HB.id,
        adUnits.id,
        adProviderId,
        selectionId,
        position.toLong(),
        null,
        jsonBuilder.buildRequestJson(adSelectorId, requestId),
        null,
        true
    )

    /**
     * Same slots as the header-bidding request, plus a reason, and recorded in the debug group
     * rather than NAVIDAD_HB.
     */
    constructor(
        adUnits: AdUnits,
        adProviderId: String?,
        selectionId: Long?,
        reason: String?,
        adSelectorId: String?,
        requestId: Long?,
        position: Int,
        jsonBuilder: AdEventJsonBuilder
    ) : super(
        AdEventIds.HB_LOADER_REQUEST_FILTERED.id,
        AdEventGroupIds.NAVIDAD_DEBUG.id,
        adUnits.id,
        adProviderId,
        selectionId,
        position.toLong(),
        reason,
        jsonBuilder.buildRequestJson(adSelectorId, requestId),
        null,
        true
    )

    /**
     * The reason comes from results.reason and the duration from processingTime. Unlike
     * block-finished, the payload is the builder's selector JSON.
     */
    constructor(
        adUnits: AdUnits,
        selectionId: Long?,
        adSelectorId: String?,
        adProviderId: String?,
        results: AdSelectorResults,
        processingTime: Long?,
        jsonBuilder: AdEventJsonBuilder
    ) : super(
        AdEventIds.AD_SELECTION_FINISHED.id,
        AdEventGroupIds.NAVIDAD.id,
        adUnits.id,
        adProviderId,
        selectionId,
        null,
        results.reason,
        jsonBuilder.buildSelectorJson(adSelectorId),
        processingTime,
        true
    )

    // Event type 1 is completed, anything else is clicked
    constructor(
        adUnits: AdUnits,
        adProviderId: String?,
        selectionId: Long?,
        position: Int,
        adSelectorId: String?,
        requestId: Long?,
        processingTime: Long?,
        jsonBuilder: AdEventJsonBuilder,
        eventType: Int
    ) : super(
        if (eventType == 1) AdEventIds.AD_COMPLETED.id else AdEventIds.AD_CLICKED.id,
        AdEventGroupIds.NAVIDAD.id,
        adUnits.id,
        adProviderId,
        selectionId,
        position.toLong(),
        null,
        jsonBuilder.buildMinimalJson(adSelectorId, requestId),
        processingTime,
        true
    )

    /**
     * The reason is loadError.error.reason. The error's message, code and detail go into the short
     * event JSON, with the builder's last argument left null.
     */
    constructor(
        adUnits: AdUnits,
        adProviderId: String?,
        selectionId: Long?,
        position: Int,
        adSelectorId: String?,
        requestId: Long?,
        processingTime: Long?,
        jsonBuilder: AdEventJsonBuilder,
        loadError: LoadError
    ) : super(
        AdEventIds.HB_LOADER_LOAD_FAILED.id,
        AdEventGroupIds.NAVIDAD_HB.id,
        adUnits.id,
        adProviderId,
        selectionId,
        position.toLong(),
        loadError.error.reason,
        jsonBuilder.buildShortEventJson(
            adSelectorId,
            requestId,
            loadError.message,
            loadError.errorCode,
            loadError.errorDetail,
            null
        ),
        processingTime,
        true
    )

    /**
     * A negative position is recorded as null, so -1 gives a null slot while 3 gives 3L. The other
     * constructors widen any Int, so there -1 is stored as -1L.
     */
    constructor(
        adUnits: AdUnits,
        adProviderId: String?,
        selectionId: Long?,
        position: Int,
        reason: String?,
        adSelectorId: String?,
        requestId: Long?,
        jsonBuilder: AdEventJsonBuilder
    ) : super(
        AdEventIds.AD_REQUEST_FILTERED.id,
        AdEventGroupIds.NAVIDAD_DEBUG.id,
        adUnits.id,
        adProviderId,
        selectionId,
        if (position >= 0) position.toLong() else null,
        reason,
        jsonBuilder.buildRequestJson(adSelectorId, requestId),
        null,
        true
    )

    /**
     * Retrieved takes the same arguments as the request-filtered form plus a processingTime Long
     * after requestId. It is in the NAVIDAD group rather than debug.
     */
    constructor(
        adUnits: AdUnits,
        adProviderId: String?,
        selectionId: Long?,
        position: Int,
        reason: String?,
        adSelectorId: String?,
        requestId: Long?,
        processingTime: Long?,
        jsonBuilder: AdEventJsonBuilder
    ) : super(
        AdEventIds.AD_RETRIEVED.id,
        AdEventGroupIds.NAVIDAD.id,
        adUnits.id,
        adProviderId,
        selectionId,
        position.toLong(),
        reason,
        jsonBuilder.buildMinimalJson(adSelectorId, requestId),
        processingTime,
        true
    )

    /**
     * The show-failure payload is written inline so the error message can sit under "eM" next to
     * the selector and request ids.
     */
    constructor(
        adUnits: AdUnits,
        adProviderId: String?,
        selectionId: Long?,
        reason: String?,
        adSelectorId: String?,
        requestId: Long?,
        position: Int,
        processingTime: Long?,
        jsonBuilder: AdEventJsonBuilder,
        errorMessage: String?
    ) : super(
        AdEventIds.AD_SHOW_FAILED.id,
        AdEventGroupIds.NAVIDAD.id,
        adUnits.id,
        adProviderId,
        selectionId,
        position.toLong(),
        reason,
        JSONObject().apply {
            // Because org.json drops null-valued keys, a null adSelectorId, requestId or
            // errorMessage is simply absent from the payload.
            try {
                put("adSelectorId", adSelectorId)
                put("requestId", requestId)
                put("eM", errorMessage)
            } catch (e: JSONException) {
                LoggerProvider.getLogger()
            }
        }.toString(),
        processingTime,
        true
    )

    /**
     * For header-bidding loaded, the bidder parameters go into a nested "hb" object, while
     * selector and request ids stay top level. With creativeId "c1" and campaignId null, the
     * payload is {"hb":{…,"creativeId":"c1"},"adSelectorId":…,"requestId":…}.
     */
    constructor(
        adUnits: AdUnits,
        adProviderId: String?,
        selectionId: Long?,
        position: Int,
        adSelectorId: String?,
        requestId: Long?,
        processingTime: Long?,
        hbParameters: Map<*, *>?,
        jsonBuilder: AdEventJsonBuilder,
        creativeId: String?,
        campaignId: String?
    ) : super(
        AdEventIds.HB_LOADER_LOADED.id,
        AdEventGroupIds.NAVIDAD_HB.id,
        adUnits.id,
        adProviderId,
        selectionId,
        position.toLong(),
        null,
        JSONObject().apply {
            try {
                // JSONObject copies the map, so adding the creative and campaign ids does not
                // write into hbParameters.
                val hbData = JSONObject(hbParameters)
                if (creativeId != null) {
                    hbData.put("creativeId", creativeId)
                }
                if (campaignId != null) {
                    hbData.put("campaignId", campaignId)
                }
                put("hb", hbData)
                put("adSelectorId", adSelectorId)
                put("requestId", requestId)
            } catch (e: JSONException) {
                LoggerProvider.getLogger()
            }
        }.toString(),
        processingTime,
        true
    )

    /**
     * All bidding and price details go into the builder's impression JSON. The reason and
     * processing-time slots stay null.
     */
    constructor(
        adUnits: AdUnits,
        adProviderId: String?,
        selectionId: Long?,
        position: Int,
        adSelectorId: String?,
        requestId: Long?,
        isBidding: Boolean?,
        network: String?,
        threshold: Double?,
        jsonBuilder: AdEventJsonBuilder,
        creativeId: String?,
        campaignId: String?,
        price: Double?,
        priceFloor: Double?
    ) : super(
        AdEventIds.AD_REQUESTED.id,
        AdEventGroupIds.NAVIDAD.id,
        adUnits.id,
        adProviderId,
        selectionId,
        position.toLong(),
        null,
        jsonBuilder.buildImpressionJson(
            adSelectorId,
            requestId,
            isBidding,
            network,
            threshold,
            creativeId,
            campaignId,
            price,
            priceFloor
        ),
        null,
        true
    )

    /**
     * A loaded ad that expired in the unit's result storage before it was shown; the slots are
     * those of the other ad events (the waterfall's selection id, type as position, id and request
     * number, and the time from fill to stop). The reason is taken as any CharSequence, so that
     * this form stays apart from the shown-callback one for Java callers.
     */
    constructor(
        adUnits: AdUnits,
        adProvider: String?,
        waterfallTimeout: Long?,
        waterfallType: Int,
        waterfallId: String?,
        waterfallRequestNumber: Long?,
        waterfallTimeSpent: Long?,
        adEventJsonBuilder: AdEventJsonBuilder,
        reason: CharSequence?
    ) : super(
        AdEventIds.AD_EXPIRED.id,
        AdEventGroupIds.NAVIDAD.id,
        adUnits.id,
        adProvider,
        waterfallTimeout,
        waterfallType.toLong(),
        reason?.toString(),
        adEventJsonBuilder.buildMinimalJson(waterfallId, waterfallRequestNumber),
        waterfallTimeSpent,
        true
    )

    /**
     * The closing flag is true only for banner, MREC and native units, unlike most forms here,
     * which pass true.
     */
    constructor(
        adUnits: AdUnits,
        adProviderId: String?,
        selectionId: Long?,
        position: Int,
        adSelectorId: String?,
        requestId: Long?,
        processingTime: Long?,
        jsonBuilder: AdEventJsonBuilder,
        callbackInfo: String?
    ) : super(
        AdEventIds.AD_SHOWN_CALLBACK.id,
        AdEventGroupIds.NAVIDAD.id,
        adUnits.id,
        adProviderId,
        selectionId,
        position.toLong(),
        null,
        jsonBuilder.buildMinimalJson(adSelectorId, requestId),
        processingTime,
        adUnits.type.isAnyOf(AdTypes.BANNER, AdTypes.MREC, AdTypes.NATIVE)
    )

    /**
     * Same event and group as the four-parameter selector-started form, but the adProviderId fills
     * the id slot.
     */
    constructor(
        adUnits: AdUnits,
        adProviderId: String?,
        selectionId: Long?,
        adSelectorId: String?,
        jsonBuilder: AdEventJsonBuilder
    ) : super(
        AdEventIds.AD_SELECTOR_STARTED.id,
        AdEventGroupIds.NAVIDAD_DEBUG.id,
        adUnits.id,
        adProviderId,
        selectionId,
        null,
        null,
        jsonBuilder.buildSelectorJson(adSelectorId),
        null,
        true
    )

    /**
     * The closing flag is false for interstitial and rewarded units and true for every other type.
     * A bare null as the last argument is ambiguous with the shown-callback form, whose last
     * parameter is String?, so callers need a typed Boolean? value.
     */
    constructor(
        adUnits: AdUnits,
        adProviderId: String?,
        selectionId: Long?,
        position: Int,
        adSelectorId: String?,
        requestId: Long?,
        processingTime: Long?,
        jsonBuilder: AdEventJsonBuilder,
        giveReward: Boolean?
    ) : super(
        AdEventIds.AD_DISMISSED.id,
        AdEventGroupIds.NAVIDAD.id,
        adUnits.id,
        adProviderId,
        selectionId,
        position.toLong(),
        null,
        JSONObject().apply {
            try {
                put("adSelectorId", adSelectorId)
                put("requestId", requestId)
                // give-reward is written only when known, so null leaves the key out rather than
                // storing false.
                if (giveReward != null) {
                    put("give-reward", giveReward)
                }
            } catch (e: JSONException) {
                LoggerProvider.getLogger()
            }
        }.toString(),
        processingTime,
        adUnits.type != AdTypes.INTERSTITIAL && adUnits.type != AdTypes.REWARDED
    )

    constructor(
        adUnits: AdUnits,
        adProviderId: String?,
        selectionId: Long?,
        adSelectorId: String?,
        reason: String?,
        jsonBuilder: AdEventJsonBuilder
    ) : super(
        AdEventIds.AD_SELECTOR_START_FAILED.id,
        AdEventGroupIds.NAVIDAD_DEBUG.id,
        adUnits.id,
        adProviderId,
        selectionId,
        null,
        reason,
        jsonBuilder.buildSelectorJson(adSelectorId),
        null,
        true
    )

    /**
     * Visible only inside the module. Records the same dismissed event as the public form, plus
     * the error code and message from eventMetadata.
     */
    internal constructor(
        adUnits: AdUnits,
        adProviderId: String?,
        selectionId: Long?,
        position: Int,
        adSelectorId: String?,
        requestId: Long?,
        processingTime: Long?,
        jsonBuilder: AdEventJsonBuilder,
        giveReward: Boolean?,
        eventMetadata: EventMetadata
    ) : super(
        AdEventIds.AD_DISMISSED.id,
        AdEventGroupIds.NAVIDAD.id,
        adUnits.id,
        adProviderId,
        selectionId,
        position.toLong(),
        null,
        JSONObject().apply {
            try {
                put("adSelectorId", adSelectorId)
                put("requestId", requestId)
                if (giveReward != null) {
                    put("give-reward", giveReward)
                }
                // These keys follow give-reward. A null value removes the key rather than storing
                // JSON null.
                put("eC", eventMetadata.errorCode)
                put("eM", eventMetadata.errorMessage)
            } catch (e: JSONException) {
                LoggerProvider.getLogger()
            }
        }.toString(),
        processingTime,
        adUnits.type != AdTypes.INTERSTITIAL && adUnits.type != AdTypes.REWARDED
    )

    /**
     * The reason goes to the reason slot, while the network, creative and mediation details and
     * the threshold are passed to buildEventJson.
     */
    constructor(
        adUnits: AdUnits,
        adProviderId: String?,
        selectionId: Long?,
        position: Int,
        reason: String?,
        adSelectorId: String?,
        requestId: Long?,
        processingTime: Long?,
        threshold: Double?,
        jsonBuilder: AdEventJsonBuilder,
        errorCode: String?,
        errorMessage: String?,
        network: String?,
        creativeId: String?,
        campaignId: String?,
        creativeType: String?,
        mediationInfo: String?
    ) : super(
        AdEventIds.AD_LOAD_FAILED.id,
        AdEventGroupIds.NAVIDAD.id,
        adUnits.id,
        adProviderId,
        selectionId,
        position.toLong(),
        reason,
        jsonBuilder.buildEventJson(
            adSelectorId,
            requestId,
            errorCode,
            errorMessage,
            network,
            threshold,
            creativeId,
            campaignId,
            creativeType,
            mediationInfo
        ),
        processingTime,
        true
    )

    /**
     * The loaded payload is assembled inline so that each optional field appears only when
     * present.
     */
    constructor(
        adUnits: AdUnits,
        adProviderId: String?,
        selectionId: Long?,
        position: Int,
        adSelectorId: String?,
        requestId: Long?,
        processingTime: Long?,
        loadInfo: String?,
        highKvtThreshold: Double?,
        score: Double?,
        revenuePartner: String?,
        creativeId: String?,
        campaignId: String?,
        creativeType: String?,
        jsonBuilder: AdEventJsonBuilder
    ) : super(
        AdEventIds.AD_LOADED.id,
        AdEventGroupIds.NAVIDAD.id,
        adUnits.id,
        adProviderId,
        selectionId,
        position.toLong(),
        null,
        JSONObject().apply {
            try {
                put("adSelectorId", adSelectorId)
                put("requestId", requestId)
                if (revenuePartner != null) {
                    put("revenuePartner", revenuePartner)
                }
                // For example, 1.0E-5 becomes the string "0.000010", stored as text rather than as
                // a JSON number. A NaN or infinite threshold cannot be parsed by BigDecimal and
                // raises NumberFormatException, which this JSONException catch does not stop.
                if (highKvtThreshold != null) {
                    // Plain notation keeps the threshold out of scientific format
                    put("highKvtThreshold", BigDecimal(highKvtThreshold.toString()).toPlainString())
                }
                if (creativeId != null) {
                    put("creativeId", creativeId)
                }
                if (campaignId != null) {
                    put("campaignId", campaignId)
                }
                // A score of exactly zero is treated like a missing one and omitted. Any other
                // value is stored under "s" as formatted by NumberFormatter.formatDecimal.
                if (score != null && score != 0.0) {
                    put("s", NumberFormatter.formatDecimal(score))
                }
                // Each optional key is checked separately, so any subset of them may appear in the
                // payload.
                if (creativeType != null) {
                    put("crT", creativeType)
                }
            } catch (e: JSONException) {
                LoggerProvider.getLogger()
            }
        }.toString(),
        processingTime,
        true
    )

    /**
     * Lets callers send the factory-not-loaded event without building it themselves.
     */
    companion object {
        // Exposes the function to Java as NavidadAdEvent.sendFactoryNotLoadedEvent, without going
        // through Companion.
        @JvmStatic
        fun sendFactoryNotLoadedEvent(appServices: AppServices?, exception: Exception, adUnitId: String?) {
            // With no services or no analytics listener, the call returns without sending anything
            // and without an error.
            if (appServices != null) {
                val eventListener: EventListener? = appServices.analyticsService
                if (eventListener != null) {
                    // The simple class name becomes the reason, so IllegalStateException gives
                    // "IllegalStateException". A null message leaves the payload as "{}".
                    val simpleName = exception.javaClass.simpleName
                    val message = exception.message
                    val jsonObject = JSONObject()
                    try {
                        jsonObject.put("message", message)
                    } catch (e: JSONException) {
                        // A failed put only prints the stack trace, and the event is still sent
                        // with the possibly empty payload.
                        e.printStackTrace()
                    }
                    // Uses the three-string constructor, so the event carries the literal
                    // factory-not-loaded ids and a possibly null unit id.
                    eventListener.onEvent(NavidadAdEvent(adUnitId, simpleName, jsonObject.toString()))
                }
            }
        }
    }
}
