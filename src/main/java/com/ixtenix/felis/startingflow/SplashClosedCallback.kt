/*
 * Resumes the suspended waiter when the splash ad closes, ignoring both arguments. If the
 * continuation is no longer active, it returns null instead, avoiding the exception a second
 * resume would throw.
 */
package com.ixtenix.felis.startingflow

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class SplashClosedCallback(
    private val continuation: CancellableContinuation<Unit>
) : (String, Boolean) -> Unit? {
    override fun invoke(p1: String, p2: Boolean): Unit? {
        AdLog.log("Splash ad closed")

        return if (continuation.isActive) {
            continuation.resume(Unit)
        } else {
            null
        }
    }
}
