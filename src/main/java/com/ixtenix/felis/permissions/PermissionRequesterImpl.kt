/*
 * Routes a runtime permission request through grant checks, a per-session request limit and
 * explanation, after-deny and fix-it dialogs, then reports a PermissionResult to the attached
 * listener. attach must run first: it sets the activity and listener, makes this object the dialog
 * controller's listener and restores any pending request saved across activity recreation. The
 * dialog controller calls back through onExplanationConfirmed, onPermissionGranted,
 * onAfterDenyDialogResult and onFixItResult, which move the request to its next step. Repository
 * count reads and writes run on repository.dispatcher inside coroutines launched on scope.
 */
package com.ixtenix.felis.permissions

import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import analytics.AnalyticsEvents.PrivacyPermission as AnalyticsEvent
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.felis.permissions.PermissionRequester.PermissionListener
import com.ixtenix.felis.permissions.PermissionRequester.PermissionRequest
import com.ixtenix.felis.permissions.PermissionRequester.PermissionResult
import com.ixtenix.felis.permissions.PermissionState.*
import com.ixtenix.hankislands.mi.R
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import navigation.getNavigation
import navigation2.NavigationHost

/**
 * uniqueRequesterKey goes into the saved-state key, so several requesters on one activity keep
 * separate pending requests.
 */
class PermissionRequesterImpl(
    private val dialogController: PermissionDialogController,
    private val repository: PermissionRepository,
    private val analytics: AnalyticsTracker,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val uniqueRequesterKey: String,
) : PermissionRequester, PermissionDialogController.Listener {

    class NavigationCallback : NavigationHost<Unit>() {
        override fun navigate(any: Unit?) {
            val unit = any as Unit?
        }

        override fun isAnimated() = true
    }

    /**
     * Set only in attach; every call that reads activity or listener before attach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: FragmentActivity
    private lateinit var listener: PermissionListener
    private val navigationCallback = NavigationCallback()

    /**
     * Rationale is also false for a permission never asked, so the stored count tells the two
     * apart: count 0 gives false, while count 2 with rationale false gives true.
     */
    private suspend fun isDontAskAgain(permission: Permission): Boolean {
        val wasRequested = withContext(repository.dispatcher) {
            repository.getSystemPermissionRequestCount(permission)
        } > 0
        return wasRequested &&
            !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission.manifestPermission)
    }

    /**
     * Reloads the permission state from scratch and sends it back to the listener.
     */
    override fun onSystemSettingsReturned(request: PermissionRequest) {
        scope.launch {
            val state = getPermissionState(request.permission)
            notifyListener { it.onResult(PermissionResult(request.permission, state, isInitialRequest = true)) }
        }
    }

    /**
     * Checks run in a fixed order. With maxRequestsPerSession 2 and a requestCounts entry of 2 for
     * a limited request, the current state is reported and nothing is shown. A missing entry
     * counts as 0, and a limit of 0 blocks every limited request that is not already granted.
     */
    override fun requestPermission(request: PermissionRequest, maxRequestsPerSession: Int) {
        scope.launch {
            val permission = request.permission
            val currentState = getPermissionState(permission)

            if (currentState == GRANTED) {
                notifyListener { it.onResult(PermissionResult(permission, currentState, isInitialRequest = false)) }

            } else if (!request.unlimited &&
                (repository.requestCounts[permission.manifestPermission] ?: 0) >= maxRequestsPerSession
            ) {
                // Check if this permission was requested more times than this session is allowed (only for limited usage).
                notifyListener { it.onResult(PermissionResult(permission, currentState, isInitialRequest = false)) }

            } else if (currentState == NOT_AVAILABLE_TO_REQUEST) {
                // Allow to open OS Application Settings again, if configured this way
                if (request.unlimited && request.offerSettings) {
                    navigationCallback.navigate()
                    // The showing is recorded before the fix-it dialog opens, as in the other
                    // dialog branches.
                    repository.markDialogShown(permission)
                    dialogController.showFixItDialog(request)
                } else {
                    notifyListener { it.onResult(PermissionResult(permission, currentState, isInitialRequest = false)) }
                }

            } else if (request.showDialog) {
                // Show explanation dialog, if device can ask again.
                navigationCallback.navigate()
                repository.markDialogShown(permission)
                permission.explanationText?.let { explanationText ->
                    val dialogBundle = DialogArgsBuilder(
                        message = explanationText,
                        icon = permission.iconDrawable ?: 0,
                        positiveText = R.string.fls_common_ok,
                        cancelText = 0,
                    ).toBundle()
                    // Stored before navigating so the dialog result can be matched to its request,
                    // and so attach can restore it after recreation.
                    dialogController.pendingRequest = request
                    dialogController.navigation.apply {
                        navigateToId(
                            destinationId = R.id.felis_navigation_permissions,
                            animated = true,
                            arg = dialogBundle,
                            requestCode = PermissionRequestCodes.REQ_CODE_EXPLANATION_DIALOG
                        )
                    }
                } ?: run {
                    // If explanation text is not configured, continue as if the explanation was confirmed
                    dialogController.listener.onExplanationConfirmed(request)
                }

            } else {
                // Fallback, show the system permission dialog directly
                navigationCallback.navigate()
                repository.markDialogShown(permission)
                dialogController.showSystemPermissionDialog(activity, request)
            }
        }
    }

    override fun onExplanationConfirmed(request: PermissionRequest) {
        dialogController.showSystemPermissionDialog(activity, request)
    }

    /**
     * The system request count is raised before isDontAskAgain runs. After a first denial, the
     * count is then above 0, so a false rationale reports the permission as not available instead
     * of as never asked.
     */
    override fun onPermissionGranted(request: PermissionRequest, granted: Boolean) {
        scope.launch {
            val permission = request.permission
            withContext(repository.dispatcher) {
                repository.increaseSystemPermissionRequestCount(permission)
            }
            repository.saveGrantResult(permission, granted)
            analytics.track(AnalyticsEvent(permission, granted))

            if (granted) {
                notifyListener { it.onResult(PermissionResult(permission, GRANTED, isInitialRequest = true)) }

            } else if (isDontAskAgain(permission)) {
                // Allow to open OS Application Settings, if configured this way
                if (request.offerSettings) {
                    // The user's choice comes back through onFixItResult.
                    dialogController.showFixItDialog(request)
                } else {
                    notifyListener { it.onResult(PermissionResult(permission, NOT_AVAILABLE_TO_REQUEST, isInitialRequest = true)) }
                }

            } else if (request.showDialog) {
                // Show after-deny dialog, if device can ask again.
                permission.afterDenyText?.let { afterDenyText ->
                    val dialogBundle = DialogArgsBuilder(
                        message = afterDenyText,
                        icon = permission.iconDrawable ?: 0,
                        positiveText = R.string.fls_common_ok,
                        cancelText = 0,
                    ).toBundle()
                    dialogController.pendingRequest = request
                    dialogController.navigation.apply {
                        navigateToId(
                            destinationId = R.id.felis_navigation_permissions,
                            animated = true,
                            arg = dialogBundle,
                            requestCode = PermissionRequestCodes.REQ_CODE_AFTER_DENY_DIALOG
                        )
                    }
                } ?: run {
                    // If dialog text is not configured, report the after-deny result directly
                    dialogController.listener.onAfterDenyDialogResult(request)
                }

            } else {
                // Fallback
                notifyListener { it.onResult(PermissionResult(permission, AVAILABLE_TO_REQUEST, isInitialRequest = true)) }
            }
        }
    }

    override fun onAfterDenyDialogResult(request: PermissionRequest) {
        // Send the result as AVAILABLE_TO_REQUEST with isInitialRequest = true
        navigationCallback.onClose()
        // Closes the navigation callback before calling the listener, the same order
        // notifyListener uses.
        listener.onResult(PermissionResult(request.permission, AVAILABLE_TO_REQUEST, isInitialRequest = true))
    }

    override fun onFixItResult(request: PermissionRequest, allowSettings: Boolean, isInitialRequest: Boolean) {
        if (allowSettings) {
            // Nothing is reported to the listener in this branch; onSystemSettingsReturned reloads
            // the state once the user comes back.
            dialogController.showSystemSettings(scope, activity, request)
        } else {
            // User declined to change system settings, report the permission as not available to request
            navigationCallback.onClose()
            listener.onResult(PermissionResult(request.permission, NOT_AVAILABLE_TO_REQUEST, isInitialRequest = isInitialRequest))
        }
    }

    /**
     * Every result sent through here first closes the navigation callback that the request opened.
     */
    private fun notifyListener(block: (PermissionListener) -> Unit) {
        navigationCallback.onClose()
        block(listener)
    }

    /**
     * A stored grant with no actual permission means the user revoked it in settings, so the
     * stored counts and grant result are cleared before the state is classified.
     */
    override suspend fun getPermissionState(permission: Permission): PermissionState {
        return if (PermissionChecks.hasPermission(activity, permission)) {
            GRANTED
        } else {
            if (withContext(repository.dispatcher) {
                    repository.isSystemPermissionGranted(permission)
                }) {
                // Special case: last time user granted the permission, but now it is not present any more.
                // This is possible, as users can revoke the permission manually via app settings.
                withContext(repository.dispatcher) {
                    repository.resetAllCounts(permission)
                }
                repository.saveGrantResult(permission, false)
            }

            if (isDontAskAgain(permission)) {
                NOT_AVAILABLE_TO_REQUEST
            } else {
                AVAILABLE_TO_REQUEST
            }
        }
    }

    override fun attach(activity: FragmentActivity, listener: PermissionListener) {
        // Allows one attach per instance; a second call throws IllegalStateException.
        check(!::listener.isInitialized)
        this.activity = activity
        this.listener = listener

        val navigation = activity.getNavigation()
        navigation.navigateWithArgs(navigationCallback)

        dialogController.navigation = navigation
        dialogController.listener = this
        val savedStateRegistry = activity.savedStateRegistry
        // Locale.ROOT keeps the key the same in every locale; a key of "camera" gives
        // "PermissionDialogControllerPendingRequest_camera".
        val stateKey = String.format(Locale.ROOT, "PermissionDialogControllerPendingRequest_%s", uniqueRequesterKey)
        // Returns null on first creation and returns the bundle only once after recreation.
        val restoredState = savedStateRegistry.consumeRestoredStateForKey(stateKey)
        if (restoredState != null) {
            // API 33 added the typed getParcelable, and older versions need the untyped call.
            dialogController.pendingRequest = if (Build.VERSION.SDK_INT < 33) {
                restoredState.getParcelable<PermissionRequest>("pendingRequest")
            } else {
                restoredState.getParcelable("pendingRequest", PermissionRequest::class.java)
            }
            dialogController.applicationSettingsOpened = restoredState.getBoolean("applicationSettingsOpened")
        }
        // Registered after the restore so the controller saves the restored values again. AndroidX
        // throws if the same key is registered twice, which is another reason for the unique key.
        savedStateRegistry.registerSavedStateProvider(stateKey, dialogController)
        // Returning from application settings after the activity was recreated
        if (dialogController.applicationSettingsOpened && dialogController.pendingRequest != null) {
            onSystemSettingsReturned(dialogController.pendingRequest!!)
            dialogController.applicationSettingsOpened = false
            dialogController.pendingRequest = null
        }
        // Results are observed only after the controller's navigation and listener are set.
        navigation.observeResults(activity, dialogController.navigationResultListener)
    }

    override fun showRationaleDialog(request: PermissionRequest) {
        // Goes straight to system settings, the same as accepting the fix-it dialog.
        dialogController.showSystemSettings(scope, activity, request)
    }
}
