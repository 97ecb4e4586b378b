/*
 * Opens an ad's click-through link through a fresh set of four scheme handlers, passing an absent
 * tracking list on as empty. No state is kept between clicks.
 */
package click

import android.app.Activity
import app.intents.SchemeHandler
import uriactions.ActionResult

/**
 * Opens a click-through link of a video ad inside the app: store pages, Deeplink+ and other
 * schemes go to the app that handles them, and web pages to the in-app browser.
 */
class ClickHandler {

    /**
     * The tracking URLs fire only once the link was opened.
     */
    fun handleClickUrl(url: String, activity: Activity, trackingUrls: List<String>?) {
        ActionResult(listOf(SchemeHandler(0), SchemeHandler(1), SchemeHandler(2), SchemeHandler(3)))
            .openFallback(url, activity, trackingUrls.orEmpty())
    }
}
