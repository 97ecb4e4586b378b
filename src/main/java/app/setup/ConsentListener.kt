/*
 * A single callback that receives a ConsentInfo through onConsentChanged.
 */
package app.setup

import app.consent.ConsentInfo

interface ConsentListener {
    fun onConsentChanged(consentInfo: ConsentInfo)
}
