/*
 * Callbacks a renderer makes across an ad's life, from load through show and click to close or
 * dismissal, with separate calls for load and show failures. Kotlin callers may call onClosed()
 * with no arguments, since both default to null.
 */
package com.ixtenix.inventory.renderer.legacy

/**
 * What an inventory renderer reports to its owner about the ad it loads and shows.
 */
interface O7InventoryRendererListener {
    fun onLoaded()

    fun onShown()

    fun onClicked()

    /**
     * The ad was closed; the code and message come from the closing event, when it had them.
     */
    fun onClosed(code: String? = null, message: String? = null)

    /**
     * The ad ran to its end (a rewarded ad earned its reward).
     */
    fun onDismissed()

    /**
     * Loading failed.
     */
    fun onError(errorMessage: String)

    /**
     * Showing failed.
     */
    fun onWarning(warningMessage: String)
}
