/*
 * Resumes the waiter when showing fails, so the caller continues just as after a close. An
 * inactive continuation is left alone and null is returned.
 */
package com.ixtenix.felis.startingflow

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class SplashShowFailedCallback(
    private val continuation: CancellableContinuation<Unit>
) : (String) -> Unit? {
    override fun invoke(p1: String): Unit? {
        AdLog.log("Splash ad show failed")

        return if (continuation.isActive) {
            continuation.resume(Unit)
        } else {
            null
        }
    }
}
