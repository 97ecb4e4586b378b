/*
 * Packs MainActivity lifecycle steps into one Supplier chosen by kind, so each step can be handed
 * over as a deferred action, as the performance tracker and the starting flow's finished listener
 * receive it. Kinds 0, 4, 5 and 6 forward to MainActivity's static section runners, 1 runs the
 * resume path, 2 tells the engine a native dialog was cancelled, 7 runs the pause path, 3 builds a
 * MainActivityComponent, 8 injects the activity, and any other kind only attaches to the engine
 * view.
 */
package com.ixtenix.felis

import android.view.WindowManager
import app.functions.Supplier as a_2
import com.ixtenix.felis.aas.FelisAntiAddiction
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.performance.AppStateMetadataTracker
import com.ixtenix.felis.core.session.SessionHelper
import app.injection.MainActivityComponent
import logging.LogMarkers
import app.window.applyEdgeToEdge

class MainActivityAction(
    val activity: MainActivity,
    val kind: Int
) : a_2<Any> {
	override fun invoke(): Any {
		return when (kind) {
			0 -> {
				MainActivity.runStartSection(activity)
			}
			1 -> {
				activity.run {
					val controller = contentViewController()
					controller.activity.applyEdgeToEdge(controller.contentView)

					attachToUnity()

					// After resuming, outstanding pause requests still pause the player, but only
					// while the engine view is enabled.
					if (pauseRequestCount > 0 && unityViewEnabled) {
						LogMarkers.marker()
						getLogger()
						mUnityPlayer.pause()
					}

					SessionHelper.run {
						enabled = true
						// A missing observable or value counts as not allowed, so tracking resumes
						// in that case too.
						val aasAllowed = FelisAntiAddiction.observeAllowed()?.value ?: false
						if (!aasAllowed) {
							resumeTracking()
						}
					}

					getEngine().onActivityResumed(this)

					if (unityViewEnabled) {
						mainView.parent.requestLayout()
						mainView.elevation = 1.0f
					}

					appStateMetadataTracker.track(AppStateMetadataTracker.AppState.APP_RESUMED)
				}
			}
			2 -> {
				activity.getUnityMessenger().sendMessage("NativeInterface", "_NativeDialogCancelled", "")
			}
			3 -> {
				MainActivityComponent(
					activity.applicationContext,
					activity,
					activity,
					activity,
					activity,
					null
				)
			}
			4 -> {
				MainActivity.runStopSection(activity)
			}
			5 -> {
				MainActivity.runDestroySection(activity)
			}
			6 -> {
				MainActivity.runRestartSection(activity)
			}
			7 -> {
				activity.run {
					window.clearFlags(
						WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
					)
					updateWindowFlags()
					SessionHelper.enabled = false
					FelisCore.getAppLifecycle().onPause()
					appStateMetadataTracker.track(AppStateMetadataTracker.AppState.APP_PAUSED)
				}
			}
			8 -> {
				activity.getActivityComponent().inject(activity)
			}
			else -> {
				activity.attachToUnity()
			}
		}
	}
}
