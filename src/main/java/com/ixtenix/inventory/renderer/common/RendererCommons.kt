package com.ixtenix.inventory.renderer.common

import android.view.View
import android.view.ViewGroup
import kotlin.coroutines.coroutineContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Waits in steps of 100 ms; a step only counts against [duration] when [isReady] returns true.
 */
internal suspend fun conditionalDelay(
    isReady: () -> Boolean,
    duration: Duration
) {
    var leftDelayInMillis = duration

    // Example: 250 ms takes three ready steps (250, 150, 50), so 300 ms of ready time. Zero
    // returns at once. It never ends if not ready and not cancelled.
    while (leftDelayInMillis > 0.milliseconds && coroutineContext.isActive) {
        delay(100.milliseconds)
        if (isReady()) {
            leftDelayInMillis -= 100.milliseconds
        }
    }
}

/**
 * Does nothing when the view is null or its parent is not a ViewGroup.
 */
internal fun View?.removeFromParent() = this?.let { (it.parent as? ViewGroup)?.removeView(it) }
