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

    fun setResultListener(listener: ActivityResultListener?)

    fun observeResults(owner: LifecycleOwner, listener: ActivityResultListener)

    /**
     * resultData defaults to null, so a result may carry only a code.
     */
    fun setResult(resultCode: Int, resultData: Bundle? = null)

    fun navigate(destination: Destination, requestCode: Int? = null)

    fun navigate(destinations: List<Destination>, requestCode: Int? = null)

    fun navigate(directions: NavDirections, startDestinationId: Int? = null)

    fun <T> navigateTo(hostToOpen: NavigationHost<T>)

    fun canNavigateTo(destination: Destination) : Boolean

    fun clearBackStack(restartToStartDestinationId: Int? = null)

    fun attachToContainer(container: ViewGroup, @IdRes id: Int?)

    fun navigate(@IdRes nodeId: Int, reorder: Boolean = false, extras: Bundle? = null, bundleIdentifier: Int? = null) // navigate to destination Node id

    fun navigateUp(): Boolean

    fun restoreState(savedInstanceState: Bundle)

    /**
     * The listener is nullable, so null can be passed as the listener here.
     */
    fun observeFlag(owner: LifecycleOwner, listener: StateListener?)

    interface BackPressedListener {
        fun onBackPressed(): Boolean
    }

    interface ActivityResultListener {
        fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Bundle?): Boolean
    }

    interface StateListener {
        /**
         * isEmpty is the only state this listener receives.
         */
        fun onStateChanged(isEmpty: Boolean)
    }
}
