/*
 * Contract of the two-phase start around the loading screen: onStart calls onReady, onFinish
 * streams progress and then calls onDone, and finished listeners are registered separately.
 */
package com.ixtenix.felis.startingflow

/**
 * The steps the main activity runs around its loading screen: onStart while loading (heartbeat,
 * consent, permissions, sign-in, splash ad load) reports when it is ready; onFinish (splash ad,
 * mandatory sign-in, anti-addiction) reports progress and when it is done. Listeners added with
 * addOnFinishedListener run once onFinish is done.
 */
interface StartingFlow {
    fun onStart(onReady: () -> Unit)

    fun onFinish(onProgressUpdated: (Float) -> Unit, onDone: () -> Unit)

    fun addOnFinishedListener(listener: () -> Any)
}
