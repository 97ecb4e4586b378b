/*
 * Declares the navigation contract. It covers moving to destinations, directions or node IDs with
 * an optional request code, and back-press callbacks bound to a lifecycle owner. It also covers
 * result listeners, back-stack clearing and state restoring.
 */
package com.ixtenix.felis.navigation

import android.os.Bundle
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavDirections
import navigation2.Destination
import navigation2.NavigationHost

interface Navigation {
    fun addBackPressedCallback(owner: LifecycleOwner, listener: BackPressedListener)

    fun removeResultListener(listener: ActivityResultListener)

    fun observeResults(owner: LifecycleOwner, listener: ActivityResultListener)

    fun setResult(resultCode: Int, resultData: Bundle? = null)

    fun navigateToDestination(destination: Destination, requestCode: Int? = null)

    fun navigateToDestinations(destinations: List<Destination>, requestCode: Int? = null)

    fun navigateWithDirections(directions: NavDirections, requestCode: Int? = null)

    fun <T> navigateWithArgs(destination: NavigationHost<T>)

    fun canNavigateTo(destination: Destination) : Boolean

    fun clearBackStack(restartToStartDestinationId: Int? = null)

    fun attachToContainer(container: ViewGroup, @IdRes id: Int?)

    fun navigateToId(@IdRes destinationId: Int, animated: Boolean = false, arg: Bundle? = null, requestCode: Int? = null) // navigate to destination Node id

    fun navigateUp(): Boolean

    fun restoreState(savedInstanceState: Bundle)

    /**
     * The listener is removed again when the owner is destroyed.
     */
    fun observeFlag(owner: LifecycleOwner, listener: StateListener)

    interface BackPressedListener {
        fun onBackPressed(): Boolean
    }

    /**
     * The signature mirrors the request code of the navigate methods and the result code and data
     * of setResult.
     */
    interface ActivityResultListener {
        fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Bundle?): Boolean
    }

    /**
     * Registered through observeFlag and called with a single flag.
     */
    interface StateListener {
        fun onStateChanged(isEmpty: Boolean)
    }
}
