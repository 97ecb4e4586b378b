/*
 * One-method receiver; implementations get each compliance analytics event as an EventData.
 */
package compliance.consent

import model.EventData

/**
 * Receives the compliance module's analytics events (ConsentConfig.consentListener).
 */
interface EventSink {
    fun onEvent(event: EventData)
}
