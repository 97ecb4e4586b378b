/*
 * Carries calls both ways between the consent page and the app. Calls from the page are launched
 * again in scope before they reach the listener. Calls into the page go through callPage, which
 * also launches in scope, so both directions run on the same dispatcher rather than on the
 * caller's thread.
 */
package com.a11.compliance.core.renderer

import android.app.Activity
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.a11.compliance.core.util.AppLogger as Logger
import com.app.compliance.core.data.internal.persistence.JsonParser2 as JsonParser
import compliance3.ComplianceDialog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The JS bridge of the consent web app, registered on the WebView as "complianceBridge". The page
 * reads the module data and reports its screen state and result through the @JavascriptInterface
 * methods (called on a binder thread, so they hop to [dispatcher]); the app pushes module data and
 * network state back into the page.
 *
 * The web bundle (o7compliance/index.html) is not part of this tree, so the page-side names used
 * here follow the Kotlin callbacks they feed.
 */
internal class ComplianceWebAppInterface(
    val activity: Activity,
    private val webView: WebView,
    @get:JavascriptInterface
    var complianceModuleData: String,
    private val listener: ComplianceRendererCallbacks,
    dispatcher: CoroutineDispatcher,
    private val jsonParser: JsonParser,
) {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later page callbacks and
     * page calls still run.
     */
    val scope = CoroutineScope(SupervisorJob() + dispatcher)

    /**
     * Set by the owner while the page loads; the first onScreenShown closes it, and nulling it
     * stops later screens from closing it again.
     */
    var progressDialog: ComplianceDialog? = null

    /**
     * While false the back button does not reach the page.
     */
    @Volatile
    @set:JavascriptInterface
    var backButtonEnabled: Boolean = false

    /**
     * Dismissing the dialog before calling the listener means the progress dialog is gone by the
     * time the screen is reported as shown.
     */
    @JavascriptInterface
    fun onScreenShown(screenId: String) {
        scope.launch {
            progressDialog?.dismiss()
            progressDialog = null
            listener.onScreenShown(screenId)
        }
    }

    /**
     * Only relayed; nothing here is cleared when the page hides its screen.
     */
    @JavascriptInterface
    fun onScreenHidden() {
        scope.launch { listener.onScreenHidden() }
    }

    /**
     * The parameter shadows the property, so the result string goes to the listener and
     * complianceModuleData keeps its old value.
     */
    @JavascriptInterface
    fun onScreenResult(complianceModuleData: String) {
        scope.launch { listener.onScreenResult(complianceModuleData) }
    }

    /**
     * Pushes the current module data into the page.
     */
    fun sendModuleData() {
        // The JSON form of a string is a quoted, escaped literal, which makes it a valid argument
        // inside the script that callPage builds.
        callPage("onComplianceModuleData", jsonParser.toJson(String::class.java, complianceModuleData))
    }

    fun sendNetworkState(available: Boolean) {
        callPage("onNetworkStateChanged", available.toString())
    }

    /**
     * Back button pressed in the hosting activity, handed to the page.
     */
    fun sendBackPressed() {
        // An empty argument makes the script call window.onBackPressed() with no arguments.
        callPage("onBackPressed", "")
    }

    /**
     * The "window.f && window.f(...)" guard makes the script do nothing, instead of throwing, when
     * the page has not defined that function yet.
     */
    private fun callPage(function: String, argument: String) {
        scope.launch {
            Logger.debug("callPage - $function")
            webView.evaluateJavascript("window.$function && window.$function($argument)", null)
        }
    }
}
