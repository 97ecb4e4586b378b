/*
 * Function object that offers one stored result (request code, result code, data) to one listener.
 * It shares a BooleanRef with the caller and only ever sets it to true, so across several
 * listeners the flag ends true if any listener accepted the result.
 */
package com.ixtenix.felis.core.analytics.tracker.o7

import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.felis.navigation.impl.NavigationResult
import kotlin.jvm.internal.Ref

/**
 * Offers a stored navigation result to one listener (NavigationResultStore.handleResult runs it
 * for each listener); [handled] becomes true when a listener accepts it.
 */
class InsertEventTransaction(
    private val handled: Ref.BooleanRef,
    private val requestCode: Int,
    private val result: NavigationResult,
) : (Navigation.ActivityResultListener) -> Unit {

    override fun invoke(listener: Navigation.ActivityResultListener) {
        // The listener's return value decides; false leaves the flag as it was, including a true
        // set by an earlier listener.
        if (listener.onActivityResult(requestCode, result.resultCode, result.data)) {
            handled.element = true
        }
    }
}
