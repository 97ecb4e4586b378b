/*
 * Runs the app's start-up sequence in two phases, each launched in activityScope. onStart handles
 * the China-only privacy consent and permission request, then authentication setup and splash-ad
 * loading, reports readiness, and starts automatic sign-in. onFinish plays the splash ad, forces
 * manual sign-in when authentication is mandatory and, when isChina is set, runs the
 * anti-addiction checks before enabling heartbeat, releasing the permission request and notifying
 * listeners. readyDeferred links the two phases: with isChina set, sign-in analytics started in
 * onStart wait until onFinish has passed the anti-addiction checks. Callback APIs are wrapped with
 * suspendCancellableCoroutine so each step runs strictly after the previous one.
 */
package com.ixtenix.felis.startingflow

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import auth.AuthenticationInfo
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.aas.AntiAddiction
import com.ixtenix.felis.authentication.Authentication
import com.ixtenix.felis.authentication.AuthenticationException
import com.ixtenix.felis.authentication.AuthenticationType
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.heartbeat.HeartbeatTrigger
import com.ixtenix.felis.permissions.external.ExternalPermissionsRequest
import com.ixtenix.felis.permissions.external.ExternalPermissionsRequestImpl
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import analytics.events2.Event

class StartingFlowImpl(
    private val activity: FragmentActivity,
    private val activityScope: CoroutineScope,
    private val compliance: Compliance,
    private val externalPermissions: ExternalPermissionsRequest,
    private val antiAddiction: AntiAddiction,
    private val startingFlowAds: StartingFlowAds,
    private val authentication: Authentication,
    private val heartbeat: HeartbeatTrigger,
    private var isChina: Boolean,
    private val analytics: AnalyticsTracker,
    private val preferences: SharedPreferences
) : StartingFlow {

    /**
     * Invoked in insertion order after onDone at the end of onFinish; their return values are
     * ignored, and a listener added after that point is never called.
     */
    private val finishedListeners = mutableListOf<() -> Any>()

    override fun addOnFinishedListener(listener: () -> Any) {
        finishedListeners.add(listener)
    }

    /**
     * Completed only on the isChina path of onFinish; outside China nothing awaits it.
     */
    private val readyDeferred = CompletableDeferred<Unit>()

    override fun onStart(onReady: () -> Unit) {
        AdLog.log("Running onStart() (china: $isChina)...")

        // Outside China heartbeat starts at once; with isChina set it waits until onFinish has
        // finished the anti-addiction checks.
        if (!isChina) {
            AdLog.log("Enable heartbeat")
            heartbeat.enable()
        }

        activityScope.launch {
            if (isChina) {
                AdLog.log("Trying to display Privacy Consent")
                // Both the success and the failure callback resume, so the flow continues either
                // way.
                waitPrivacyConsent()
                analytics.track(Event.PrivacyPassed())

                AdLog.log("Request external permissions")
                (externalPermissions as ExternalPermissionsRequestImpl).request()
            }

            AdLog.log("Initialize authentication")
            // Suspends until initialization succeeds; when authentication is mandatory, an
            // AuthenticationException shows a retry dialog and the wait can go on through any
            // number of retries.
            ensureInitializeSuccess(authentication.isMandatory())

            startingFlowAds.loadSplashAd()

            AdLog.log("onStart() completed")
            // onReady is called before automatic sign-in starts, so the caller never waits on
            // sign-in.
            onReady.invoke()

            AdLog.log("Automatic sign in")
            // The listener is registered before automaticSignIn so its result is not missed;
            // failures are deliberately ignored here.
            authentication.setAuthenticationListener(object : Authentication.Listener {
                override fun onSuccess(info: AuthenticationInfo) {
                    activityScope.launch {
                        if (isChina) {
                            // Holds the sign-in event until onFinish completes readyDeferred, so
                            // it follows the anti-addiction checks.
                            readyDeferred.await()
                        }
                        analytics.track(
                            Event.AccountSignedIn(
                                info.userId,
                                getLastAuthenticationTime(info)
                            )
                        )
                        // The stored time is read for the event before it is overwritten, so the
                        // event carries the previous sign-in time, or 0 on a user's first sign-in.
                        updateLastAuthenticationTime(info)
                    }
                }

                override fun onFailure(e: AuthenticationException) {
                    // No-op
                }
            })
            authentication.automaticSignIn(activity)
        }
    }

    override fun onFinish(
        onProgressUpdated: (Float) -> Unit,
        onDone: () -> Unit,
    ) {
        AdLog.log("Running onFinish()...")
        activityScope.launch {
            // collect suspends until the splash flow completes, forwarding each emitted progress
            // value.
            startingFlowAds.showSplashAd()
                .collect { onProgressUpdated(it) }

            if (authentication.isMandatory()) {
                // A failed manual sign-in throws out of this coroutine, so onDone and the
                // listeners are then not called.
                manualSignIn()
            }
            if (!isChina) {
                AdLog.log("onFinish() completed")
                onDone.invoke()
                return@launch finishedListeners.forEach { it.invoke() }
            }

            AdLog.log("Passing user birth year to compliance")
            // A null birth year leaves compliance untouched.
            authentication.getMinBirthYear(activity.applicationContext)?.let {
                compliance.setBirthYear(it)
            }

            AdLog.log("AAS - verify user")
            antiAddiction.showPaymentLimit(activity)

            AdLog.log("AAS - check device local time")
            if (!antiAddiction.isAdultAgeGroup()) {
                antiAddiction.showSpendingWarning(activity)
            }

            AdLog.log("AAS - check if user is blocked from playing")
            // Stops at the first ALLOWED state; each BLOCKED emission shows the dialog, other
            // states are skipped. For BLOCKED, BLOCKED, ALLOWED the dialog shows twice and the
            // flow continues. A null flow skips the check entirely.
            antiAddiction.observeBlockedState()?.takeWhile {
                it != AntiAddiction.BlockedState.ALLOWED
            }?.collect {
                if (it == AntiAddiction.BlockedState.BLOCKED) {
                    antiAddiction.showDialog(activity)
                }
            }

            if (!antiAddiction.isAdultAgeGroup()) {
                AdLog.log("AAS - show playable dialog for minors, and wait for user confirm.")
                antiAddiction.showAgeVerification(activity)
            }

            // Releases any sign-in analytics waiting in onStart.
            readyDeferred.complete(Unit)

            AdLog.log("Enable heartbeat")
            heartbeat.enable()

            // Release the permission request's lifecycle hooks; it may only be done once
            val permissionsRequest = externalPermissions as ExternalPermissionsRequestImpl
            // Throws IllegalStateException if the request was already released, such as when
            // onFinish runs a second time.
            check(!permissionsRequest.isDisposed)
            permissionsRequest.activity.lifecycle.removeObserver(permissionsRequest)
            permissionsRequest.callbackRegistry.unregister(permissionsRequest)
            permissionsRequest.requestPermissionLauncher.unregister()
            permissionsRequest.isDisposed = true

            AdLog.log("onFinish() completed")
            onDone.invoke()
            finishedListeners.forEach { it.invoke() }
        }
    }

    /**
     * The local extension function lets the retry dialog call initAndRetry again against the same
     * continuation; isActive guards keep a cancelled or already resumed continuation from being
     * resumed.
     */
    private suspend fun ensureInitializeSuccess(isMandatory: Boolean): Unit = suspendCancellableCoroutine { continuation ->
        fun Authentication.initAndRetry() {
            activityScope.launch {
                runCatching {
                    awaitInitialization(activity)
                }.onSuccess {
                    AdLog.log("Initialize authentication success")
                    if (continuation.isActive) {
                        continuation.resume(Unit)
                    }
                }.onFailure {
                    // When authentication is optional, any failure is treated as success.
                    if (!isMandatory) {
                        if (continuation.isActive) {
                            continuation.resume(Unit)
                        }
                        return@launch
                    }
                    if (it is AuthenticationException) {
                        AdLog.log("Initialize authentication fail, reason: $it  display retry dialog")
                        showErrorDialog(activity, AuthenticationType.INIT, it.errorCode) {
                            // Each retry launches a fresh coroutine while the continuation stays
                            // pending.
                            initAndRetry()
                        }
                    } else {
                        // Errors other than AuthenticationException end the wait with that error
                        // instead of offering a retry.
                        continuation.resumeWithException(it)
                    }

                }
            }
        }
        authentication.initAndRetry()
    }

    /**
     * Resumes at once when already signed in; otherwise it waits for the listener, which replaces
     * the one set in onStart.
     */
    private suspend fun manualSignIn(): Unit = suspendCancellableCoroutine { continuation ->
        if (!authentication.isSignedIn()) {
            AdLog.log("Manual sign in")
            authentication.setAuthenticationListener(object : Authentication.Listener {
                override fun onSuccess(info: AuthenticationInfo) {
                    activityScope.launch {
                        analytics.track(Event.AccountSignedIn(info.userId, getLastAuthenticationTime(info)))
                        updateLastAuthenticationTime(info)
                        AdLog.log("Manual sign in: success")
                        if (continuation.isActive) {
                            continuation.resume(Unit)
                        }
                    }
                }

                override fun onFailure(e: AuthenticationException) {
                    AdLog.log("Manual sign in: failure: $e")
                    continuation.resumeWithException(e)
                }
            })
            authentication.signIn(activity)

        } else {
            AdLog.log("Already signed in")
            if (continuation.isActive) {
                continuation.resume(Unit)
            }
        }
    }

    private fun getLastAuthenticationTime(info: AuthenticationInfo): Long {
        // Times are keyed by user id; 0 means no time was stored for that user.
        return preferences.getLong(info.userId, 0)
    }

    private fun updateLastAuthenticationTime(info: AuthenticationInfo) {
        // Milliseconds are truncated to whole seconds, so 12_345 ms is stored as 12.
        val currentTime = System.currentTimeMillis().milliseconds.inWholeSeconds
        preferences.edit {
            putLong(info.userId, currentTime)
        }
    }


    /**
     * The failure message is ignored; both outcomes let the start-up flow proceed.
     */
    private suspend fun waitPrivacyConsent(): Unit = suspendCancellableCoroutine { continuation ->
        compliance.showConsentDialog(
            activity,
            h_2(object : PrivacyConsentListener {
                override fun onSuccess() {
                    AdLog.log("Privacy Consent passed")
                    continuation.resume(Unit)
                }

                override fun onFailure(readablePrivacyConsentError: String) {
                    if (continuation.isActive) {
                        continuation.resume(Unit)
                    }
                }
            })
        )
    }
}
