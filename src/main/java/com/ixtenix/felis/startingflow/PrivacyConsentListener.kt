/*
 * Callback pair for the end of the privacy consent shown at start-up.
 */
package com.ixtenix.felis.startingflow

/** Told how the privacy consent shown at start ends. */
interface PrivacyConsentListener {
    fun onSuccess()

    fun onFailure(readablePrivacyConsentError: String)
}
