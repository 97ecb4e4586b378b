/*
 * Only load, show, dismiss, reset, release and expiry must be implemented. onClicked, onPresenting
 * and onRewarded default to empty bodies, so an adapter overrides them only if it reacts to them.
 */
package app.ads.provider

import errors.LoadError
import errors.ShowError

/**
 * Events an ad provider proxy reports back to the adapter that drives it; each adapter turns them
 * into its own load, show, availability, reset, release and expiry steps.
 */
interface ProxyCallback {
    fun onLoad()
    fun onLoadError(error: LoadError)
    fun onShown()
    fun onShowError(error: ShowError)
    fun onDismissed()
    fun onReset()
    fun onRelease()
    fun onExpire()
    fun onClicked() {}
    fun onPresenting() {}
    /** The user earned the reward of a rewarded ad. */
    fun onRewarded() {}
}
