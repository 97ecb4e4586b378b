/*
 * Bridges the safe-area StateFlow to a plain callback by collecting it in the owner's
 * lifecycleScope.
 */
package com.ixtenix.felis.ui.obstructions.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.ixtenix.felis.ui.obstructions.ObstructionsView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Hands the safe-area insets of [obstructionsView] to [listener], now and on every change, from
 * [start] until [job] is cancelled or the owner is destroyed. For callers that cannot collect a
 * flow themselves.
 */
class JavaSafeAreaListener(
    private val obstructionsView: ObstructionsView,
    private val owner: LifecycleOwner,
    private val listener: (ObstructionsView.Insets) -> Any?
) {
    var job: Job? = null

    fun start() {
        // A second start cancels the first collection, so the listener is never fed by two
        // collectors.
        job?.cancel()
        job = owner.lifecycleScope.launch {
            // A StateFlow emits its current value first, so the listener gets the insets right
            // away.
            obstructionsView.obstructions.collect { listener(it) }
        }
    }
}
