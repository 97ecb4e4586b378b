package com.ixtenix.felis.core.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStateAtLeast

/**
 * Suspends until the lifecycle is at least in the given [state], which must be CREATED or greater.
 * Throws [androidx.lifecycle.LifecycleDestroyedException] if the lifecycle gets destroyed first.
 */
suspend fun Lifecycle.waitForState(
    state: Lifecycle.State,
) {
    // The empty block is enough: only suspending until the state is reached matters.
    withStateAtLeast(state) { }
}

/**
 * Delegates to the owner's lifecycle, with the same precondition and exception.
 */
suspend fun LifecycleOwner.waitForState(
    state: Lifecycle.State
) = lifecycle.waitForState(state)
