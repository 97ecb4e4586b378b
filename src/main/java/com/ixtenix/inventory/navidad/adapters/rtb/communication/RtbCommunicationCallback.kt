/*
 * Every method returns nothing, so the channel only reports; onClosed may get a null code or
 * message, and onDismissed carries no data.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication

/**
 * What an RTB channel reports back to its adapter: the markup to render and the errors, warnings
 * and closing events met on the way.
 */
interface RtbCommunicationCallback {
    fun loadMarkup(adMarkup: String)
    fun onNetworkError(errorMessage: String)
    fun onError(errorMessage: String)
    fun onWarning(warningMessage: String)
    fun onClosed(code: String?, message: String?)
    fun onDismissed()
}
