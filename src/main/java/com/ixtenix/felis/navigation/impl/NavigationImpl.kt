/*
 * Implements Navigation on top of an AndroidX NavController found in an inflated container.
 * Navigation requests are resolved to URLs, ids or directions and queued through
 * executeNavigationAction, which runs each one on the main thread once the activity is started. A
 * result set by one screen is held in navigationState and written into the saved state of the next
 * back stack entry that carries a request code. attachToContainer must run before any call that
 * touches navController or navContainer. Result listeners, back-press handlers and flag listeners
 * are removed when their owner's lifecycle is destroyed.
 */
package com.ixtenix.felis.navigation.impl

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import androidx.navigation.NavController
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavDestination
import androidx.navigation.NavDirections
import androidx.navigation.NavHost
import com.ixtenix.felis.core.util.addSynchronized
import com.ixtenix.felis.core.util.forEachSynchronized
import com.ixtenix.felis.core.util.removeSynchronized
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.felis.navigation.impl.background.BackgroundCapture
import com.ixtenix.hankislands.mi.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.logging.LoggerProvider
import navigation2.Destination
import navigation2.NavigationHost
import navigation2.NavigationMarkers
import dagger.Lazy as a_2

@Suppress("TooManyFunctions")
class NavigationImpl internal constructor(
    private val activity: FragmentActivity,
    private val urlResolver: DestinationUrlResolver,
    internal val navigationState: NavigationResultStore,
    internal val backgroundHandler: BackgroundCapture?,
    private val mainImmediateScope: a_2<CoroutineScope>,
) : Navigation, NavController.OnDestinationChangedListener {

    /**
     * Set only by attachToContainer; reading it earlier throws, so canNavigateTo, navigateUp and
     * destination callbacks need attachment first.
     */
    internal lateinit var navController: NavController
    private lateinit var navContainer: View

    /**
     * Whether the current destination is anything other than the start destination; it starts
     * false, so the first move off the start destination notifies listeners.
     */
    private var isOnSubDestination = false

    private val destinationListeners: MutableList<Navigation.StateListener> =
        mutableListOf()

    /**
     * Each entry wraps a caller's listener in StartedStateGuard; navigateUp asks them in
     * registration order.
     */
    private val backPressHandlers: MutableList<StartedStateGuard> = mutableListOf()

    override fun navigateToDestination(
        destination: Destination,
        requestCode: Int?,
    ) {
        val url = urlResolver.resolveUrl(destination)
        // The request code travels as destinationId and isCancelable decides the animation; the
        // deep-link task runs later, not during this call.
        executeNavigationAction(
            NavigateDeepLinkTask(
                url,
                this,
                animated = destination.isCancelable,
                destinationId = requestCode,
            ),
        )
    }

    override fun navigateToDestinations(
        destinations: List<Destination>,
        requestCode: Int?,
    ) {
        // Only the first destination gets the request code: [a, b, c] with 7 queues a with 7, then
        // b and c with null, each as its own queued action in list order.
        destinations.forEachIndexed { index, destination ->
            navigateToDestination(
                destination,
                if (requestCode != null && index == 0) requestCode else null,
            )
        }
    }

    override fun <TArgs> navigateWithArgs(destination: NavigationHost<TArgs>) {
        val impl = destination.impl
        // A host already bound to a Navigation is left alone; the added observer clears the
        // binding when the activity is destroyed, which allows a later bind.
        if (impl == null) {
            destination.impl = this
            activity.lifecycle.addObserver(NavigatorLifecycleObserver(destination))
        } else {
            return
        }
    }

    internal fun executeNavigationAction(action: () -> Any?) {
        // withStarted suspends until the activity is STARTED, so actions queued while it is
        // stopped run in call order once it starts again. The scope handed in runs on the default
        // pool, whose threads would start two queued actions in either order; they start on the
        // main thread's queue, in call order.
        mainImmediateScope.get().launch(Dispatchers.Main) {
            activity.withStarted(action)
        }
    }

    override fun navigateUp(): Boolean {
        // Copies the list so a handler can add or remove handlers while the loop runs without
        // disturbing the iteration.
        val handlers = synchronized(this) {
            ArrayList(backPressHandlers)
        }

        // The first handler returning true consumes the press; handlers whose owners are below
        // STARTED answer false and are passed over.
        for (handler in handlers) {
            if (handler.onBackPressed()) {
                // logger and marker lookups only; no message is written
                LoggerProvider.getLogger()
                NavigationMarkers.navigationMarker
                return true
            }
        }

        // At the root entry nothing is popped, and false tells the caller that navigation did not
        // consume the back press.
        if (navController.previousBackStackEntry == null) {
            return false
        }

        // logger and marker lookups only; no message is written
        LoggerProvider.getLogger()
        NavigationMarkers.navigationMarker
        return navController.popBackStack()
    }

    override fun navigateToId(
        destinationId: Int,
        animated: Boolean,
        arg: Bundle?,
        requestCode: Int?,
    ) {
        executeNavigationAction(NavigateActionTask(destinationId, this, animated, requestCode, arg))
    }

    override fun navigateWithDirections(directions: NavDirections, requestCode: Int?) {
        executeNavigationAction(NavigationCommand(directions, this, requestCode))
    }

    override fun clearBackStack(destinationId: Int?) {
        executeNavigationAction(NavigationTask(destinationId, this, 0))
    }

    override fun setResult(resultCode: Int, data: Bundle?) {
        // Only the latest result is kept: a second setResult before the next qualifying
        // destination change replaces the first.
        navigationState.result = NavigationResult(resultCode, data)
    }

    override fun observeResults(
        lifecycleOwner: LifecycleOwner,
        callback: Navigation.ActivityResultListener,
    ) {
        // Added before the immediate check so the listener also receives results that
        // onDestinationChanged dispatches later.
        navigationState.listeners.addSynchronized(callback)
        // deliver a result that is already waiting on the current entry
        navigationState.navController?.currentBackStackEntry?.savedStateHandle?.let { stateHandle ->
            navigationState.handleResult(stateHandle, listOf(callback))
        }
        // Removal on destroy ties the listener's lifetime to the owner; removeResultListener
        // allows earlier removal.
        lifecycleOwner.lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    navigationState.listeners.removeSynchronized(callback)
                }
            },
        )
    }

    override fun removeResultListener(callback: Navigation.ActivityResultListener) {
        navigationState.listeners.removeSynchronized(callback)
    }

    override fun addBackPressedCallback(
        lifecycleOwner: LifecycleOwner,
        callback: Navigation.BackPressedListener,
    ) {
        val lifecycle = lifecycleOwner.lifecycle
        // Because of the guard, a stopped owner's listener is not called and cannot consume the
        // press.
        val observerCallback = StartedStateGuard(lifecycle, callback)
        backPressHandlers.addSynchronized(observerCallback)
        lifecycleOwner.lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    backPressHandlers.removeSynchronized(observerCallback)
                }
            },
        )
    }

    override fun canNavigateTo(destination: Destination): Boolean {
        val url = urlResolver.resolveUrl(destination)
        // Checks only whether the graph declares a deep link matching the resolved URL; nothing is
        // navigated.
        val request = NavDeepLinkRequest.Builder.fromUri(Uri.parse(url)).build()
        return navController.graph.hasDeepLink(request)
    }

    override fun attachToContainer(view: ViewGroup, @IdRes containerId: Int?) {
        // The container is inflated unattached and handed to the background handler before it is
        // added to the view.
        val container = LayoutInflater.from(view.context)
            .inflate(R.layout.felis_navigation_container, view, false)
            .also {
                navContainer = it
            }
        backgroundHandler?.attach(this, activity, container, containerId)

        view.addView(navContainer)
        val navHostFragment = activity.supportFragmentManager
            .findFragmentById(R.id.felis_navigation_host_fragment) as NavHost
        // Sharing the controller with navigationState lets observeResults read the current back
        // stack entry.
        navController = navHostFragment.navController
        // From here on each back stack change calls onDestinationChanged.
        navController.addOnDestinationChangedListener(this)
        navigationState.navController = navController
    }

    override fun restoreState(savedInstanceState: Bundle) {
        val restoreEnabled = activity.resources.getBoolean(R.bool.felis_navigation_enable_restore)
        // With restore disabled, the saved fragment entry is dropped from the bundle, so fragments
        // are not restored from it; with restore enabled the bundle is left untouched.
        if (!restoreEnabled) {
            savedInstanceState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")
                ?.remove("android:support:fragments")
        }
    }

    override fun observeFlag(lifecycleOwner: LifecycleOwner, stateListener: Navigation.StateListener) {
        // These listeners hear only changes of the sub-destination flag, not every destination
        // change.
        destinationListeners.addSynchronized(stateListener)
        lifecycleOwner.lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    destinationListeners.removeSynchronized(stateListener)
                }
            },
        )
    }

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?,
    ) {
        // A request code stored on the entry marks it as waiting for a result; entries without one
        // leave the pending result in place.
        controller.currentBackStackEntry?.let { backStackEntry ->
            backStackEntry.savedStateHandle.let { stateHandle ->
                val requestCode = stateHandle.get<Int?>("Navigation.reqCode")
                if (requestCode != null) {
                    // With no result set, a result with code Int.MIN_VALUE and no data is
                    // delivered, so the waiting screen still hears back.
                    val result = navigationState.result ?: NavigationResult(Int.MIN_VALUE, null)
                    // logger and marker lookups only; no message is written
                    LoggerProvider.getLogger()
                    NavigationMarkers.navigationMarker
                    result.toString()
                    stateHandle["Navigation.result"] = result
                    // Cleared after storing so the same result is not delivered to a later entry.
                    navigationState.result = null
                    navigationState.handleResult(stateHandle, navigationState.listeners)
                }
            }
        }

        // Example: start to A gives true, so listeners hear true; A to B gives true again and
        // returns early; back to start gives false and notifies once more.
        val isSubDestination = controller.currentDestination?.id != R.id.felis_navigation_start_destination
        if (isOnSubDestination == isSubDestination) return

        // The container is clickable only while a sub-destination is shown.
        navContainer.isClickable = isSubDestination
        isOnSubDestination = isSubDestination
        destinationListeners.forEachSynchronized { listener ->
            listener.onStateChanged(isSubDestination)
        }
    }

}
