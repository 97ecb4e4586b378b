/*
 * Starts and stops session tracking from the main activity and the anti-addiction flow, which is
 * watched in the caller's scope.
 */
package com.ixtenix.felis.core.session

import android.app.Activity
import com.ixtenix.felis.aas.FelisAntiAddiction
import com.ixtenix.felis.core.FelisCore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object SessionHelper {

    fun onMainActivityCreate(activity: Activity, scope: CoroutineScope) {
        if (activity.isTaskRoot) {
            val allowedFlow = FelisAntiAddiction.observeAllowed()
            if (allowedFlow == null || !allowedFlow.value) {
                resumeTracking()
            }
        }
        val isDialogShownFlow = FelisAntiAddiction.observeAllowed()
        if (isDialogShownFlow != null) {
            scope.launch {
                isDialogShownFlow.collect {
                    // enabled is checked on each emission, so values arriving while it is false
                    // are dropped and not replayed later.
                    if (enabled) {
                        if (it /* dialog is shown */) {
                            FelisCore.session.stopTracking()
                        } else {
                            // A false value resumes only when the session is not paused.
                            if (!FelisCore.session.isPaused()) {
                                // don't resume while the session is paused
                                resumeTracking()
                            }
                        }
                    }
                }
            }
        }
    }

    var enabled = false

    fun resumeTracking() {
        val session = FelisCore.session
        session.startTracking()
        val scene = session.scene
        // A null scene becomes Gameplay, so isInGame() is then true.
        if (scene == null) {
            session.scene = Session.Scene.Gameplay
        } else {
            // For example, a RewardedVideo or SplashAd scene calls resumeFromThirdParty, while
            // Gameplay or CrossPromo only restarts tracking.
            if (scene.isThirdParty) {
                session.resumeFromThirdParty()
            }
        }
    }
}
