/*
 * Builds compliance analytics events, with one secondary constructor for each step of the data
 * update, state update and preference collection flows. Every constructor fixes the group to
 * compliance, picks an event id, and writes the mode tag to param2 and the policy version to
 * param3. The other slots hold per-event values such as a data type tag, a collector id, a message
 * or a reason. The collection and collector constructors set alwaysEnabled and immediate to true,
 * the state-update-started and data update ones leave them false, and the first constructor
 * derives them from eventType.
 */
package com.a11.compliance.core.analytics

import com.app.compliance.core.collector.Initiator

class ComplianceEvent : AnalyticsEvent {

    // eventType picks the event: 4 = collection failed, 10 = state update completed, otherwise collection completed
    internal constructor(elapsedTime: Long, mode: ComplianceMode, policyVersion: Long, errorMessage: String, eventType: Int) : super(
        "compliance",
        when (eventType) {
            COLLECTION_COMPLETED_FAILED -> "pref-collection-failed"
            UPDATE_COMPLETED_EVENT -> "state-update-completed"
            else -> "pref-collection-completed"
        },
        elapsedTime = elapsedTime,
        param2 = mode.tag,
        param3 = policyVersion,
        alwaysEnabled = eventType != UPDATE_COMPLETED_EVENT,
        data = if (eventType == COLLECTION_COMPLETED_FAILED) null else errorMessage,
        param5 = if (eventType == COLLECTION_COMPLETED_FAILED) errorMessage else null,
        immediate = eventType != UPDATE_COMPLETED_EVENT
    )

    internal constructor(mode: ComplianceMode, policyVersion: Long, updatePayload: String) : super(
        "compliance",
        "state-update-started",
        data = updatePayload,
        param2 = mode.tag,
        param3 = policyVersion
    )

    internal constructor(dataType: DataType, mode: ComplianceMode, policyVersion: Long) : super(
        "compliance",
        "data-update-started",
        param1 = dataType.tag,
        param2 = mode.tag,
        param3 = policyVersion
    )

    internal constructor(elapsedTime: Long, dataType: DataType, mode: ComplianceMode, policyVersion: Long, message: String?) : super(
        "compliance",
        "data-update-completed",
        elapsedTime = elapsedTime,
        param1 = dataType.tag,
        param2 = mode.tag,
        param3 = policyVersion,
        param5 = message
    )

    /**
     * Only the failure's reason text is kept, in param5, the same slot the completed variant uses
     * for its message.
     */
    internal constructor(elapsedTime: Long, dataType: DataType, mode: ComplianceMode, policyVersion: Long, failure: NetworkFailure) : super(
        "compliance",
        "data-update-failed",
        elapsedTime = elapsedTime,
        param1 = dataType.tag,
        param2 = mode.tag,
        param3 = policyVersion,
        param5 = failure.reason
    )

    internal constructor(mode: ComplianceMode, policyVersion: Long, initiator: Initiator, collectorTypes: String) : super(
        "compliance",
        "pref-collection-started",
        alwaysEnabled = true,
        data = collectorTypes,
        param2 = mode.tag,
        param3 = policyVersion,
        param5 = initiator.tag,
        immediate = true
    )

    internal constructor(prefCollectorId: String, mode: ComplianceMode, policyVersion: Long) : super(
        "compliance",
        "pref-collector-started",
        alwaysEnabled = true,
        param1 = prefCollectorId,
        param2 = mode.tag,
        param3 = policyVersion,
        immediate = true
    )

    internal constructor(elapsedTime: Long, prefCollectorId: String, mode: ComplianceMode, policyVersion: Long) : super(
        "compliance",
        "pref-collector-shown",
        elapsedTime = elapsedTime,
        alwaysEnabled = true,
        param1 = prefCollectorId,
        param2 = mode.tag,
        param3 = policyVersion,
        immediate = true
    )

    /**
     * A STANDARD reason has a null tag, so param5 stays null and only USER_CLOSED leaves a reason
     * on the event.
     */
    internal constructor(
        elapsedTime: Long,
        prefCollectorId: String,
        mode: ComplianceMode,
        policyVersion: Long,
        reason: PreferenceCollectorCompletedReason,
        collectedPrefs: String?
    ) : super(
        "compliance",
        "pref-collector-completed",
        elapsedTime = elapsedTime,
        alwaysEnabled = true,
        data = collectedPrefs,
        param1 = prefCollectorId,
        param2 = mode.tag,
        param3 = policyVersion,
        param5 = reason.tag,
        immediate = true
    )

    internal constructor(elapsedTime: Long, prefCollectorId: String, mode: ComplianceMode, policyVersion: Long, reason: String?) : super(
        "compliance",
        "pref-collector-failed",
        elapsedTime = elapsedTime,
        alwaysEnabled = true,
        param1 = prefCollectorId,
        param2 = mode.tag,
        param3 = policyVersion,
        param5 = reason,
        immediate = true
    )

    /**
     * Values compared against eventType in the first constructor; only these two are told apart.
     */
    companion object {
        internal const val UPDATE_COMPLETED_EVENT = 10
        internal const val COLLECTION_COMPLETED_FAILED = 4
    }
}
