/*
 * Receives consent changes from the library and hands each one, wrapped in a
 * ComplianceEventAdapter, to the EventSink; ComplianceWrapper.configure creates it.
 */
package app.compliance

import compliance.consent.EventSink
import app.consent.ConsentInfo
import app.setup.ConsentListener as ConsentChangeListener

class EventForwarder(private val listener: EventSink) : ConsentChangeListener {
    private val mapper = ComplianceResultMapper()

    override fun onConsentChanged(event: ConsentInfo) {
        listener.onEvent(ComplianceEventAdapter(event))
    }
}
