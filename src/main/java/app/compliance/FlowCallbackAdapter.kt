/*
 * Turns the library's consent denial into onFailure and consent completion into onSuccess on the
 * wrapped FlowCallback.
 */
package app.compliance

import compliance.consent.FlowCallback
import app.setup.ConsentCallback

class FlowCallbackAdapter(
    private val listener: FlowCallback
) : ConsentCallback {

    override fun onConsentDenied() = listener.onFailure()

    override fun onConsentComplete() = listener.onSuccess()
}
