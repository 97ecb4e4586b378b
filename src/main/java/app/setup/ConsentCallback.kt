/*
 * Implementers are told either that consent finished or that it was refused.
 */
package app.setup

/**
 * Result of the consent dialog shown by Compliance.showConsentDialog.
 */
interface ConsentCallback {
    fun onConsentComplete()

    fun onConsentDenied()
}
