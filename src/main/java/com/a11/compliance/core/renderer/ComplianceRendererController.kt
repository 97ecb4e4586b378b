/*
 * Connects a host activity to a compliance screen rendered in a WebView. evaluate() attaches the
 * WebView once through WebViewManager, and later calls only push new module data into it. show()
 * starts ComplianceWebViewActivity, or waits for the next activity resume if an activity is
 * currently paused. Events from the page come back through ComplianceRendererCallbacks: shown and
 * hidden events are forwarded to the listener, and results are parsed, checked for the consent
 * flag and turned into success or failure. activityRef must be set before evaluate(), show() or
 * clean(), and clean() undoes the connectivity and lifecycle registrations made in init.
 */
package com.a11.compliance.core.renderer

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.annotation.MainThread
import app.setup.ConsentCallback
import com.app.compliance.core.data.internal.persistence.JsonParser2 as JsonParser
import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorData
import com.a11.compliance.core.data.internal.persistence.model.ReturnType
import com.a11.compliance.core.data.internal.sharedpreferences.ComplianceInternalDataPreferenceKeys
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.evvavex.core.networking.connectivity.ConnectivityObserver
import com.a11.compliance.core.util.AppLogger as Logger
import java.lang.ref.WeakReference

internal class ComplianceRendererController(
    private val jsonParser: JsonParser,
    private val sharedPreferencesDataProvider: SharedPreferencesDataProvider,
    private val webViewManager: WebViewManager,
    private val connectivityObserver: ConnectivityObserver,
    private val context: Context
) : RendererController, ComplianceRendererCallbacks, ConnectivityObserver.OnNetworkAvailableListener {

    /**
     * Set by evaluate() and cleared by clean(); while it is null, screen events and results are
     * silently dropped.
     */
    private var listener: ComplianceRendererListener? = null
    /**
     * Raised by show() while paused, then consumed by onActivityResumed, which performs the
     * deferred launch.
     */
    private var pendingShow = false
    /**
     * The lifecycle callbacks are registered application-wide, so this reflects the most recent
     * pause or resume of any activity, not only the one in activityRef.
     */
    private var paused = false
    // Once a WebView is attached, later evaluations only update its module data
    private var webViewAttached = false
    /**
     * Stops repeated show() calls from starting a second ComplianceWebViewActivity.
     */
    private var isShowing = false
    /**
     * Must be assigned before evaluate(), show() or clean(), because each of them reads it.
     */
    lateinit var activityRef: WeakReference<Activity>
    /**
     * Notified only when the result carries a consent flag equal to false.
     */
    var consentCallback:ConsentCallback? =null

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity) {
            paused = true
        }

        override fun onActivityResumed(activity: Activity) {
            paused = false
            if (pendingShow) {
                // The deferred launch uses the activity that just resumed, which may differ from
                // the one held in activityRef.
                launchWebActivity(activity)
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityDestroyed(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
    }

    /**
     * These registrations stay active until clean() removes them.
     */
    init {
        Logger.debug("[ComplianceRendererController] new instance")
        connectivityObserver.addListener(this)
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(
            lifecycleCallbacks
        )
    }

    @MainThread
    override fun onScreenShown(screenId: String) {
        Logger.debug("onScreenShown")
        listener?.onScreenShown(screenId)
        // Push the current connectivity state to the screen
        webViewManager.webAppInterface?.sendNetworkState(
            connectivityObserver.isNetworkAvailable()
        )
    }

    override fun onScreenHidden() {
        listener?.onScreenHidden()
    }

    @MainThread
    override fun onScreenResult(complianceModuleData: String) {
        Logger.debug("onScreenResult")
        // The parse may yield null; the consent lookup below uses safe calls, so a null result
        // skips the consent handling.
        val result = jsonParser.fromJson(PreferenceCollectorData::class.java, complianceModuleData)
        // The flag is read from payload.localStorage. If it is absent, the check is skipped. If it
        // is false, everything is torn down and the listener is never called. If it is true, the
        // flag is persisted and the result continues on to the listener.
        val isConsentPassed=result?.payload?.localStorage?.get("hasPIPLConsent")
        if(isConsentPassed!=null){
            if(!(isConsentPassed as Boolean)){
                clean()
                consentCallback?.onConsentDenied()
                return
            }else{
                sharedPreferencesDataProvider.putValue(
                    ComplianceInternalDataPreferenceKeys.IS_PRIVACY_CONSENT_PASSED.key,
                    true
                )
            }
        }
        // With no listener, the result is ignored entirely, including the null check.
        listener?.apply {
            checkNotNull(result) { "Received invalid json: '$complianceModuleData'" }
            // Both break_ and failed end up in onFailure, each with its own fallback reason when
            // failReason is null.
            when (result.returnType) {
                ReturnType.success ->  onSuccess2(result)
                ReturnType.break_ -> onFailure(result.failReason ?: "Break, silent fail")
                ReturnType.failed -> onFailure(result.failReason ?: "Failed")
                null -> onFailure("returnType is null")
            }
        }
    }

    /**
     * The back button is disabled before the WebView is destroyed. The listener is dropped so that
     * any later callbacks reach nobody. The two registrations from init are then removed.
     */
    fun clean() {
        Logger.debug("clean")
        Logger.debug("[ComplianceRendererController] clean")
        webViewManager.webAppInterface?.backButtonEnabled = false
        webViewManager.destroy()
        listener = null
        (context.applicationContext as Application).unregisterActivityLifecycleCallbacks(
            lifecycleCallbacks
        )
        activityRef.clear()
        connectivityObserver.removeListener(this)
    }

    override fun onNetworkAvailable() {
        webViewManager.webAppInterface?.sendNetworkState(true)
    }

    override fun onNetworkLost() {
        webViewManager.webAppInterface?.sendNetworkState(false)
    }

    override fun evaluate(
        content: String,
        dataJson: String,
        listener: ComplianceRendererListener,
        showProgressDialog:Boolean
    ) {
        val activity =
            requireNotNull(activityRef.get()) { "evaluate() was called and activity is not available" }

        this.listener = listener
        Logger.debug("evaluate - content = $content")
        // removePrefix and removeSuffix each strip at most one quote character, so a serialized
        // string such as "abc" becomes abc.
        val data = jsonParser.toJson(String::class.java, dataJson).removePrefix("\"").removeSuffix("\"")

        Logger.debug("[ComplianceRendererController] evaluate")
        // Once a WebView exists, new data is pushed into its bridge instead of creating a second
        // WebView.
        if (webViewAttached) {
            webViewManager.updateBridgeData(data)
            return
        }
        // The controller passes itself as the callbacks, so the page's events return to this
        // class.
        val success = webViewManager.attachWebView(
            activity = activity,
            url = content,
            complianceModuleData = data,
            listener = this,
            showProgressDialog,
            jsonParser
        )
        // On failure webViewAttached stays false, so a later evaluate() tries to attach again.
        if (!success) {
            listener.onFailure("Can't load WebView")
        } else {
            webViewAttached = true
        }
    }


    override fun show() {
        val activity =
            requireNotNull(activityRef.get()) { "show() was called and activity is not available" }
        Logger.debug("show")
        if (isShowing) {
            Logger.debug("already showing")
            return
        }
        isShowing = true

        // Starting an activity while paused is postponed; onActivityResumed completes the launch.
        if (paused) {
            pendingShow = true
        } else {
            launchWebActivity(activity)
        }
    }

    /**
     * The manager is placed in ComplianceWebViewActivity's static field before the start call, so
     * the field is already set when the activity is created.
     */
    private fun launchWebActivity(activity: Activity) {
        pendingShow = false
        ComplianceWebViewActivity.shownWebViewManager = webViewManager
        val intent = Intent(activity, ComplianceWebViewActivity::class.java)
        activity.startActivity(intent)
        // Below API 34 the deprecated call removes the open animation; on newer versions this
        // method leaves the transition untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            @Suppress("DEPRECATION")
            activity.overridePendingTransition(0, 0)
        }
    }
}
