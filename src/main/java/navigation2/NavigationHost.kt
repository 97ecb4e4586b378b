/*
 * Base for hosts that first run a custom navigation step on an attached NavigationImpl and then
 * pass typed args to the subclass's own navigate. While impl is null, both public entry points do
 * nothing. onClose sends a NavigationCommand only when the top back-stack destination is the
 * custom destination.
 */
package navigation2

import android.os.Bundle
import androidx.annotation.IdRes
import com.ixtenix.felis.navigation.impl.NavigateCustomTask
import com.ixtenix.felis.navigation.impl.NavigationCommand
import com.ixtenix.felis.navigation.impl.NavigationImpl
import com.ixtenix.hankislands.mi.R
import logging.LoggerHolder

abstract class NavigationHost<TArgs> {
    var impl: NavigationImpl? = null

    protected abstract fun navigate(args: TArgs? = null)

    // Queues the custom navigation task on the attached navigation, then navigates with the given args.
    fun navigate(args: TArgs? = null, @IdRes resolutionDialogIdRes: Int? = null) {
        impl?.run {
            // The custom task is queued before the subclass navigate runs, and that order is kept
            // for every call.
            executeNavigationAction(
                NavigateCustomTask(
                    this,
                    animated = isAnimated(),
                    destinationId = resolutionDialogIdRes
                )
            )
            // The label keeps this call off the NavigationImpl receiver. Kotlin resolves it to the
            // abstract one-argument overload, because it prefers the candidate that needs no
            // default arguments.
            this@NavigationHost.navigate(args)
        }
    }

    protected abstract fun isAnimated(): Boolean

    // Closes only when the current destination is the custom destination.
    fun onClose(
        @IdRes resolutionDialogIdRes: Int? = null,
        resumeBundle: Bundle? = null
    ) {
        impl?.run {
            // An empty back stack gives a null id, which is not the custom id, so no command is
            // sent.
            val currentNavigationDestinationId = navController.currentBackStackEntry?.destination?.id
            if (currentNavigationDestinationId != R.id.felis_navigation_custom_destination) {
                LoggerHolder.logger
            } else {
                LoggerHolder.logger
                executeNavigationAction(
                    NavigationCommand(resolutionDialogIdRes, this, resumeBundle)
                )
            }
        }
    }
}
