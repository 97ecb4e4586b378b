/*
 * Declares the loading screen contract: bind receives the activity and the starting flow together,
 * and isPostLoadingDialogClosed answers synchronously with a boolean.
 */
package com.ixtenix.engine.loadingscreen

import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.startingflow.StartingFlow

/**
 * The engine's loading screen: it runs the starting flow while the loading screen shows, and
 * tells the engine when the dialogs that follow loading have closed.
 */
interface LoadingScreenBinding {

    fun bind(activity: FragmentActivity, startingFlow: StartingFlow)

    fun isPostLoadingDialogClosed(): Boolean
}
