/*
 * Ties one optional loading screen to one starting flow: bind attaches the screen, registers an
 * onStart callback, and registers onFinish only inside it, so progress and the final hide come
 * after the flow has started. Every call on the screen is null-safe, so with no screen registered
 * the flow still runs and the completion step still fires. The dialogClosed flag is read through
 * isPostLoadingDialogClosed, and the AtomicBoolean lets any thread read it.
 */
package com.ixtenix.engine.loadingscreen.felis

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.app.compliance.core.data.internal.persistence.DispatchingSupplier
import com.ixtenix.engine.loadingscreen.LoadingScreenBinding
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.loadingscreen.LoadingScreen
import com.ixtenix.felis.startingflow.StartingFlow
import com.ixtenix.hankislands.mi.R
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shows the loading screen (when one is registered) in the main activity's placeholder while the
 * starting flow runs: onStart first, then, once it is ready, onFinish, whose progress goes to the
 * loading screen. When the flow is done the screen is hidden and the engine is told that the
 * dialogs after loading have closed (DispatchingSupplier kind 1 sets [dialogClosed] and sends it).
 */
class FelisLoadingScreenBinding(
    @JvmField val engineMessenger: EngineMessenger,
    @JvmField val context: Context,
    private val loadingScreen: LoadingScreen?,
) : LoadingScreenBinding {

    @JvmField
    val dialogClosed = AtomicBoolean(false)

    override fun bind(activity: FragmentActivity, startingFlow: StartingFlow) {
        // The screen is attached before any flow callback is registered, so it is in place before
        // the first progress value arrives.
        loadingScreen?.attach(activity, R.id.felis_main_view, R.id.loadingScreenPlaceholder)
        startingFlow.onStart {
            startingFlow.onFinish(
                { progress -> loadingScreen?.setProgress(progress) },
                {
                    loadingScreen?.hide()
                    DispatchingSupplier(this, 1).invoke()
                },
            )
        }
    }

    override fun isPostLoadingDialogClosed(): Boolean = dialogClosed.get()
}
