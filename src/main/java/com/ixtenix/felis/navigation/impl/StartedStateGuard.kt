/*
 * Passes back presses to the wrapped listener only while the lifecycle is at least STARTED;
 * otherwise it answers false without calling the listener.
 */
package com.ixtenix.felis.navigation.impl

import androidx.lifecycle.Lifecycle
import com.ixtenix.felis.navigation.Navigation

internal class StartedStateGuard(
    private val lifecycle: Lifecycle,
    private val listener: Navigation.BackPressedListener,
) : Navigation.BackPressedListener {

    override fun onBackPressed(): Boolean = lifecycle.currentState
        .isAtLeast(Lifecycle.State.STARTED) && listener.onBackPressed()

}
