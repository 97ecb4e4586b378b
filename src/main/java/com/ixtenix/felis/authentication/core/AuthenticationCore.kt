/*
 * Runs sign in, sign out and error dialogs for an authentication plugin, leaving initialize,
 * silentSignIn, signOutInternal and onDialogConfirmed to subclasses. Both sign-in kinds pass
 * through preSignIn, which waits for one shared initialization and then runs a type-specific
 * action. The outcome comes back through handleSignInSuccess or handleSignInError, which complete
 * the pending manual or automatic CompletableDeferred and notify the listener lists. A sign-in
 * request waits on a pending one of the same kind. It waits on a pending one of the other kind and
 * retries only if that one failed. load must run before signIn, automaticSignIn or any error
 * report, because they use scope and analytics.
 */
package com.ixtenix.felis.authentication.core

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import analytics.AnalyticsEvents
import app.debug.LogFormats
import app.di.AppComponent
import app.signin.SignInResult
import auth.AuthenticationInfo
import com.ixtenix.felis.authentication.Authentication
import com.ixtenix.felis.authentication.AuthenticationException
import com.ixtenix.felis.authentication.AuthenticationType
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.util.DeviceUtils
import com.ixtenix.felis.core.util.addSynchronized
import com.ixtenix.felis.core.util.forEachSynchronized
import com.ixtenix.felis.core.util.removeSynchronized
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.hankislands.mi.R
import java.util.Calendar
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import app.HelperUtils.Companion.getNavigation
import navigation2.Destination
import navigation2.NavigationHost

abstract class AuthenticationCore : AuthenticationBase(), Authentication {

    /**
     * These lists are changed and walked through the addSynchronized, removeSynchronized and
     * forEachSynchronized helpers, so listeners can register from other threads while callbacks
     * are dispatched.
     */
    val errorListeners = ArrayList<Authentication.ErrorListener>()
    val stateListeners = ArrayList<Authentication.StateListener>()
    val listeners = ArrayList<Authentication.Listener>()
    val signInListeners = ArrayList<Authentication.SignInListener>()
    val signOutListeners = ArrayList<Authentication.SignOutListener>()

    /**
     * Both lateinit fields are set only in load; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var analytics: AnalyticsTracker

    lateinit var scope: CoroutineScope
    /**
     * Written from the coroutine that ran initialize and read without suspending by
     * trySilentSignIn. It turns true only after initialize returned without throwing.
     */
    @Volatile
    var initialized = false
    /**
     * Non-null only while an initialization is running, so concurrent callers of
     * waitInitialization share it instead of starting a second one.
     */
    var initDeferred: Deferred<Unit>? = null

    /**
     * Each of these is non-null while a sign in of its kind is pending. It is completed with true
     * or false and then set back to null, so the next request starts fresh.
     */
    var automaticSignInResult: CompletableDeferred<Boolean>? = null
    var manualSignInResult: CompletableDeferred<Boolean>? = null

    var signedIn = false

    /** Told how each sign in ends; set through setAuthenticationListener. */
    @Volatile
    private var authenticationListener: Authentication.Listener? = null

    //elements with interface getters in the Authentication interface
    @JvmField
    var playerId: String? = null
    @JvmField
    var playerDisplayName: String? = null

    /**
     * Registered as the navigation host for manual sign in and closed on either outcome.
     */
    val navigationHandler = NavigationHandler()

    override fun isAvailable(): Boolean {
        return true
    }

    @CallSuper
    override fun load(arg: Context) {
        analytics = FelisCore.analytics()
        scope = AppComponent.get().scope()
    }

    override fun isSignedIn(): Boolean {
        return signedIn
    }

    override fun setAuthenticationListener(listener: Authentication.Listener) {
        authenticationListener = listener
    }

    override fun getPlayerId(): String? {
        return playerId
    }

    override fun getPlayerDisplayName(): String? {
        return playerDisplayName
    }

    /**
     * In child mode this gives the year 19 years before the current one; otherwise it gives 0.
     */
    override fun getMinBirthYear(context: Context): Int? {
        return if (DeviceUtils.isChildMode(context)) {
            Calendar.getInstance().get(Calendar.YEAR) - 19
        } else {
            0
        }
    }

    override fun isSignOutSupported(): Boolean {
        return true
    }

    override fun isSilentSignInSupported(): Boolean {
        return true
    }

    @Throws(AuthenticationException::class)
    override suspend fun awaitInitialization(activity: Activity) {
        waitInitialization(activity)
    }

    /**
     * Tries a silent sign in; returns false until initialization has finished.
     */
    override fun trySilentSignIn(activity: Activity): Boolean {
        // Never starts initialization itself; a caller must have gone through waitInitialization
        // first.
        return if (initialized) {
            silentSignIn(activity)
        } else {
            false
        }
    }

    override fun signIn(activity: Activity) {
        // The branches are checked in order. If a manual sign in is pending, this call only waits
        // for it. If nothing is pending, it starts one. If an automatic sign in is pending, it
        // waits for it and launches signIn again only if that ended false; a true result ends
        // here.
        scope.launch {
            when {
                manualSignInResult != null -> {
                    manualSignInResult?.await()
                }
                automaticSignInResult == null -> {
                    // Assigned before the first suspension, so a signIn launched right after this
                    // one takes the first branch and does not open a second dialog.
                    manualSignInResult = CompletableDeferred()
                    getNavigation(activity).navigateWithArgs(navigationHandler)
                    // After initialization, navigationHandler.navigate tracks the popup and calls
                    // onDialogConfirmed with the activity.
                    preSignIn(activity, AuthenticationType.MANUAL) {
                        navigationHandler.navigate(activity)
                    }
                }
                // retry once the running automatic sign in has failed
                automaticSignInResult?.await() == false -> signIn(activity)
            }
        }
    }

    override fun automaticSignIn(activity: Activity) {
        scope.launch {
            when {
                automaticSignInResult != null -> {
                    automaticSignInResult?.await()
                }
                manualSignInResult == null -> {
                    automaticSignInResult = CompletableDeferred()
                    preSignIn(activity, AuthenticationType.AUTOMATIC) {
                        // At this level the automatic action always fails, with error 1205. That
                        // completes automaticSignInResult with false, which makes any signIn
                        // waiting in its third branch retry as a manual sign in.
                        handleSignInError(AuthenticationException(1205, "store do not support automatic sign in", AuthenticationType.AUTOMATIC))
                    }
                }
                // retry once the running manual sign in has failed
                manualSignInResult?.await() == false -> automaticSignIn(activity)
            }
        }
    }

    override fun signOut(activity: Activity) {
        // State is cleared at once and again when signOutInternal calls back; sign-out listeners
        // hear of it only in that callback.
        playerId = null
        signedIn = false
        signOutInternal(activity) {
            playerId = null
            signedIn = false
            signOutListeners.forEachSynchronized { listener -> listener.onSignOut() }
        }
    }

    override fun addErrorListener(errorListener: Authentication.ErrorListener) {
        errorListeners.addSynchronized(errorListener)
    }

    override fun removeErrorListener(errorListener: Authentication.ErrorListener) {
        errorListeners.removeSynchronized(errorListener)
    }

    override fun addErrorListenerWithLifecycle(owner: LifecycleOwner, errorListener: Authentication.ErrorListener) {
        errorListeners.addSynchronized(errorListener)
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                errorListeners.remove(errorListener)
            }
        })
    }

    override fun addStateListener(stateListener: Authentication.StateListener) {
        stateListeners.addSynchronized(stateListener)
    }

    override fun removeStateListener(stateListener: Authentication.StateListener) {
        stateListeners.removeSynchronized(stateListener)
    }

    override fun addStateListenerWithLifecycle(owner: LifecycleOwner, stateListener: Authentication.StateListener) {
        stateListeners.addSynchronized(stateListener)
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                stateListeners.remove(stateListener)
            }
        })
    }

    /**
     * There is no matching remove method; only the destruction of the owner takes this listener
     * out.
     */
    override fun addListener(owner: LifecycleOwner, listener: Authentication.Listener) {
        listeners.addSynchronized(listener)
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                listeners.removeSynchronized(listener)
            }
        })
    }

    override fun addSignInListener(listener: Authentication.SignInListener) {
        signInListeners.addSynchronized(listener)
    }

    override fun removeSignInListener(listener: Authentication.SignInListener) {
        signInListeners.removeSynchronized(listener)
    }

    override fun addSignOutListener(listener: Authentication.SignOutListener) {
        signOutListeners.addSynchronized(listener)
    }

    override fun removeSignOutListener(listener: Authentication.SignOutListener) {
        signOutListeners.removeSynchronized(listener)
    }

    /**
     * The deferred is completed before the listeners run, so waiting sign-in coroutines see false.
     * Only MANUAL failures are tracked in analytics. An INIT-typed error completes neither
     * deferred; preSignIn retypes INIT errors for that reason.
     */
    fun handleSignInError(e: AuthenticationException) {
        LogFormats.logger()
        FelisErrorReporting.reportBreadcrumb("AuthenticationError", e.toString())
        navigationHandler.onClose()

        if (e.type == AuthenticationType.AUTOMATIC) {
            automaticSignInResult?.complete(false)
            automaticSignInResult = null
        } else if (e.type == AuthenticationType.MANUAL) {
            analytics.track(AnalyticsEvents.SigninFailed("${e.errorCode}: ${e.message}"))
            manualSignInResult?.complete(false)
            manualSignInResult = null
        }

        errorListeners.forEachSynchronized { listener ->
            listener.invoke(e)
        }
        authenticationListener?.onFailure(e)
        listeners.forEachSynchronized { listener -> listener.onFailure(e) }
        signInListeners.forEachSynchronized { listener -> listener.onSignInFailure(e) }
    }

    /**
     * The store plugin reports a successful sign in: the player is stored, waiting sign ins
     * complete with true, and the listener is told.
     */
    fun handleSignInSuccess(info: AuthenticationInfo, displayName: String? = null) {
        // Both deferreds are completed with true whatever kind started, so a waiting request of
        // the other kind stops without retrying. State listeners are told only here, never on
        // failure.
        playerId = info.userId
        playerDisplayName = displayName
        signedIn = true
        navigationHandler.onClose()
        automaticSignInResult?.complete(true)
        automaticSignInResult = null
        manualSignInResult?.complete(true)
        manualSignInResult = null
        authenticationListener?.onSuccess(info)
        listeners.forEachSynchronized { listener -> listener.onSuccess(info) }
        signInListeners.forEachSynchronized { listener ->
            listener.onSignInSuccess(SignInResult(info.userId, displayName))
        }
        stateListeners.forEachSynchronized { listener -> listener.onResult() }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    suspend fun preSignIn(activity: Activity, type: AuthenticationType, action: (activity: Activity) -> Unit) {
        try {
            waitInitialization(activity)
            action.invoke(activity)
        } catch (e: AuthenticationException) {
            if (e.type == AuthenticationType.INIT) {
                handleSignInError(AuthenticationException(e.errorCode, e.errorMessage, type))
            } else {
                handleSignInError(e)
            }
        }
    }

    @Throws(AuthenticationException::class)
    suspend fun waitInitialization(activity: Activity) {
        if (initialized) {
            return
        }

        coroutineScope {
            if (initDeferred != null) {
                // another caller is already initializing, only wait for it
                initDeferred?.await()
            } else {
                initDeferred = async {
                    initialize(activity)
                }
                try {
                    initDeferred?.await()
                } finally {
                    initDeferred = null
                }
                initialized = true
            }
        }
    }

    override fun showErrorDialog(activity: FragmentActivity, type: AuthenticationType, errorCode: Int, callback: () -> Unit) {
        // INIT errors get their own title; every other type shares one.
        val errorTitle = when (type) {
            AuthenticationType.INIT -> activity.getString(R.string.fls_authentication_init_title)
            else -> activity.getString(R.string.fls_authentication_title)
        }

        val errorMessage = when (type) {
            AuthenticationType.INIT -> {
                when (errorCode) {
                    1212 -> activity.getString(R.string.fls_authentication_error_aas)
                    1204 -> activity.getString(R.string.fls_authentication_init_error_network)
                    1208 -> activity.getString(R.string.fls_authentication_init_error_old_plugin)
                    1207 -> activity.getString(R.string.fls_authentication_init_error_miss_plugin)
                    1209 -> activity.getString(R.string.fls_authentication_init_error_store_privacy)
                    1210 -> activity.getString(R.string.fls_authentication_init_error_old_os)
                    1202 -> activity.getString(R.string.fls_authentication_init_error_child_mode)
                    else -> activity.getString(R.string.fls_authentication_init_error_default)
                }
            }

            else -> {
                val des = activity.getString(R.string.fls_authentication_des)
                // Non-INIT messages join a common description and a code-specific line with a
                // newline. Example: MANUAL with 1201 gives the description, a line break, then the
                // cancel text. Unlisted codes fall back to the unknown-error text.
                val errorDes = when (errorCode) {
                    1204 -> activity.getString(R.string.fls_authentication_error_network)
                    1201 -> activity.getString(R.string.fls_authentication_error_cancel)
                    1202 -> activity.getString(R.string.fls_authentication_error_child_mode)
                    1206 -> activity.getString(R.string.fls_authentication_error_time_out)
                    1001 -> {
                        activity.getString(R.string.fls_authentication_error_init_fail)
                    }
                    else -> {
                        activity.getString(R.string.fls_authentication_error_unknown)
                    }
                }
                "$des\n$errorDes"
            }
        }

        // The listener is registered before the dialog opens so its result is not missed. Request
        // code 20 here must match the check in NavigationResultListener.
        val listener = NavigationResultListener(activity, callback)
        getNavigation(activity).observeResults(activity, listener)
        getNavigation(activity).navigateToDestination(
                Destination.ConfirmationDialog(
                        errorTitle,
                        errorMessage,
                        activity.getString(
                                R.string.fls_authentication_retry_btn
                        )
                ), 20
        )
    }


    @VisibleForTesting
    inner class NavigationHandler : NavigationHost<Any>(){
        override fun isAnimated(): Boolean {
            return true
        }

        override fun navigate(arguments: Any?) {
            // A null argument fails check with IllegalStateException; an argument that is not an
            // Activity throws ClassCastException.
            val activity = arguments as Activity?
            check(activity != null)
            analytics.track(AnalyticsEvents.SigninPopupShow())
            onDialogConfirmed(activity)
        }

    }

    class NavigationResultListener(private val activity: FragmentActivity,
                                   private val callback: () -> Unit): Navigation.ActivityResultListener {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Bundle?): Boolean {
            // Only request 20 is consumed. The listener removes itself before calling back, so
            // each dialog's callback runs at most once; other codes return false and are left to
            // other listeners.
            if (requestCode == 20) {
                getNavigation(activity).removeResultListener(this)
                callback()
                return true
            }
            return false
        }
    }
}
