/*
 * Picks a scheme handler list according to the internal-browser setting and lets ActionResult try
 * the URI against it.
 */
package com.ixtenix.inventory.renderer.common

import android.app.Activity
import android.net.Uri
import app.intents.SchemeHandler
import uriactions.ActionResult

/**
 * Opens a link of the ad: store pages, Deeplink+ and other schemes go to the app that handles them,
 * and web pages to the in-app browser when the settings ask for it, else to the device's browser.
 */
fun launchActionViewIntent(activity: Activity?, uri: Uri?, rendererSettings: RendererSettings) {
    // With no activity or no URI, nothing opens and nothing is reported.
    if (activity == null || uri == null) return
    // The two lists differ only in SchemeHandler(2), which is present only with
    // useInternalBrowser; the other handlers keep the same order in both.
    val handlers = if (rendererSettings.useInternalBrowser) {
        listOf(SchemeHandler(0), SchemeHandler(1), SchemeHandler(2), SchemeHandler(3))
    } else {
        listOf(SchemeHandler(0), SchemeHandler(1), SchemeHandler(3))
    }
    ActionResult(handlers).openFallback(uri.toString(), activity, emptyList())
}
