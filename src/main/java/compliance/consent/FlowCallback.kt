/*
 * Reports how a consent flow ended: success or failure, with no further detail.
 */
package compliance.consent

/**
 * Result of a consent flow shown through showConsentDialog.
 */
interface FlowCallback {
    fun onSuccess()

    fun onFailure()
}
