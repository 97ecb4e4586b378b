/*
 * An ad ends either as onClosed, whose code and message may both be null, or as onDismissed with
 * no data. A show failure passes a typed error plus text.
 */
package app.ads.renderer

import com.ixtenix.inventory.api.adapter.errors.AdAdapterShowErrors

/**
 * Show outcome of a renderer-backed adapter: what the renderer reports once the ad is on screen.
 */
interface AdAdapterPresentationCallback {
    fun onShown()

    fun onShowError(error: AdAdapterShowErrors, message: String)

    fun onClicked()

    fun onClosed(code: String?, message: String?)

    fun onDismissed()
}
