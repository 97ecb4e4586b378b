/*
 * Passes the incoming intent to each bridge that ServiceAccess returns, opens the app's launch
 * intent when this activity is the task root, then finishes without showing anything.
 */
package com.ixtenix.felis

import android.app.Activity
import android.os.Bundle
import app.services.ServiceAccess

class DeeplinkActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ServiceAccess.getPrimaryBridge(this)?.handleIntent(intent)
        ServiceAccess.getSecondaryBridge(this)?.handleIntent(intent)

        if (ServiceAccess.appContext == null) {
            ServiceAccess.appContext = applicationContext
        }

        (ServiceAccess.tertiaryBridgeLazy.value)?.handleIntent(intent)

        // Task root means no other activity of the task lies beneath this one.
        val isInForeground = !isTaskRoot

        if (!isInForeground) {
            startActivity(packageManager.getLaunchIntentForPackage(packageName))
        }

        finish()
    }
}
