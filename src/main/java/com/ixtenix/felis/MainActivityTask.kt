/*
 * Runnable wrapper for MainActivity side tasks chosen by kind: kinds 0 and 2 open the home screen,
 * kind 1 sends error-reporting logs, and any other kind navigates to the default screen.
 */
package com.ixtenix.felis

import android.content.Intent
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import navigation2.Destination
import navigation.getNavigation

class MainActivityTask(val activity: MainActivity, val kind: Int) : Runnable {
	override fun run() {
		when (kind) {
			0 -> {
				activity.run {
					// A MAIN intent with the HOME category resolves to the device's home launcher.
					startActivity(
						Intent("android.intent.action.MAIN")
							.addCategory("android.intent.category.HOME")
					)
				}
			}
			1 -> {
				activity.run {
					FelisErrorReporting.sendLogs(null, false, this)
				}
			}
			2 -> {
				activity.run {
					startActivity(
						Intent("android.intent.action.MAIN")
							.addCategory("android.intent.category.HOME")
					)
				}
			}
			else -> {
				activity.run {
					getNavigation().navigateToDestination(Destination.Screen.DEFAULT, null)
				}
			}
		}
	}
}
