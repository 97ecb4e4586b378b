/*
 * Passes results between back stack entries through their saved state. setRequestCode stamps the
 * current entry with a request code before it is left, and handleResult later reads that entry's
 * code and result and offers them to listeners. navController must be assigned before
 * setRequestCode is called.
 */
package com.ixtenix.felis.navigation.impl

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavController
import com.ixtenix.felis.core.analytics.tracker.o7.InsertEventTransaction
import com.ixtenix.felis.core.util.forEachSynchronized
import com.ixtenix.felis.navigation.Navigation
import kotlin.jvm.internal.Ref
import logging.LoggerHolder
import navigation2.NavigationMarkers

private const val contentRequestCode = "Navigation.reqCode"
private const val contentResult = "Navigation.result"

/**
 * Keeps the pending request code in the current back stack entry's saved state
 * and hands stored results to listeners.
 */
class NavigationResultStore {

    var navController: NavController? = null

    val listeners = ArrayList<Navigation.ActivityResultListener>()

    var result: NavigationResult? = null

    /**
     * Returns the result value back to the destination screen
     */
    fun handleResult(
        savedStateHandle: SavedStateHandle,
        newListeners: List<Navigation.ActivityResultListener>,
    ) {
        val storedRequestCode = savedStateHandle.get<Int>(contentRequestCode)
        if (storedRequestCode != null) {
            // A code without a stored result means nothing came back yet, so the code is kept.
            val storedData = savedStateHandle.get<NavigationResult>(contentResult) ?: return
            val handled = Ref.BooleanRef()
            newListeners.forEachSynchronized(InsertEventTransaction(handled, storedRequestCode, storedData))

            // Both keys are removed only after a listener handled the result; unhandled results
            // remain for a later call.
            if (handled.element) {
                LoggerHolder.logger
                NavigationMarkers.navigationMarker
                storedData.toString()
                if (savedStateHandle.get<NavigationResult>(contentResult) != null) {
                    savedStateHandle.remove<NavigationResult>(contentResult)
                    savedStateHandle.remove<Int>(contentRequestCode)
                }
            }
        }
    }

    fun setRequestCode(requestCode: Int) {
        // Throws IllegalArgumentException if navController is unset; with no current entry nothing
        // is written.
        requireNotNull(navController).currentBackStackEntry?.savedStateHandle?.let {
            it[contentRequestCode] = requestCode
            // Drops any leftover result so a new request never receives an old one.
            it.remove<NavigationResult>(contentResult)
        }
    }
}
