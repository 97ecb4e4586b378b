/*
 * Drives the dialogs and screens of a permission flow and sends each outcome back to a Listener.
 * It can show a Fix-It dialog or a system permission dialog through Navigation, or open the app's
 * settings screen. Before each step it stores the request in pendingRequest. Dialog results come
 * back through navigationResultListener, keyed by request code, which clears pendingRequest and
 * calls the matching Listener method. The settings path runs in a coroutine and waits for the
 * activity to resume. saveState exposes pendingRequest and the settings flag to a
 * SavedStateRegistry.
 */
package com.ixtenix.felis.permissions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.felis.permissions.PermissionRequester.PermissionRequest
import com.ixtenix.hankislands.mi.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import navigation2.Destination

class PermissionDialogController : SavedStateRegistry.SavedStateProvider {

    /**
     * Must be registered with Navigation to receive dialog results; returning true marks a result
     * as handled by this controller.
     */
    val navigationResultListener = object : Navigation.ActivityResultListener {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Bundle?): Boolean {
            // With no pending request, a result is left unhandled, whatever its code.
            val currentRequest = pendingRequest ?: return false
            when (requestCode) {
                PermissionRequestCodes.REQ_CODE_EXPLANATION_DIALOG -> {
                    PermissionLog.i { "Explanation result received" }
                    // pendingRequest is cleared before the callback so that a listener which
                    // starts the next step, and so sets pendingRequest again, keeps that new
                    // value.
                    pendingRequest = null
                    listener.onExplanationConfirmed(currentRequest)
                }
                PermissionRequestCodes.REQ_CODE_FIX_IT_DIALOG -> {
                    // 1 is the result of the dialog's positive button
                    val accepted = resultCode == 1
                    PermissionLog.i { "Fix-It result received: accepted=$accepted" }
                    pendingRequest = null
                    // fixItShown is true here because the dialog was actually displayed;
                    // showFixItDialog passes false when it skips the dialog.
                    listener.onFixItResult(currentRequest, accepted, fixItShown = true)
                }
                PermissionRequestCodes.REQ_CODE_AFTER_DENY_DIALOG -> {
                    PermissionLog.i { "AfterDeny result received" }
                    pendingRequest = null
                    listener.onAfterDenyDialogResult(currentRequest)
                }
                PermissionRequestCodes.REQ_CODE_SYSTEM_PERMISSION -> {
                    PermissionLog.i { "Permission result received" }
                    // Throws if the result carries no Bundle; a Bundle without "granted" counts as
                    // denied.
                    val granted = checkNotNull(data).getBoolean("granted", false)
                    pendingRequest = null
                    listener.onPermissionGranted(currentRequest, granted)
                }
                else -> return false
            }
            return true
        }
    }

    /**
     * Both must be assigned before any show method runs or any result arrives, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: Listener
    lateinit var navigation: Navigation
    /**
     * The request whose dialog or screen is open; non-null only between starting a step and its
     * result.
     */
    var pendingRequest: PermissionRequest? = null

    /**
     * True only while the settings screen launched by showSystemSettings is awaited.
     */
    var applicationSettingsOpened = false

    interface Listener {
        fun onExplanationConfirmed(request: PermissionRequest)
        fun onFixItResult(request: PermissionRequest, grantedAfterFixIt: Boolean, fixItShown: Boolean)
        fun onAfterDenyDialogResult(request: PermissionRequest)
        fun onPermissionGranted(request: PermissionRequest, granted: Boolean)
        fun onSystemSettingsReturned(request: PermissionRequest)
    }

    fun showFixItDialog(request: PermissionRequest) {
        val fixItText = request.details.fixItText
        // With no text the dialog is skipped, and the listener immediately gets accepted=false and
        // fixItShown=false.
        if (fixItText == null) {
            PermissionLog.i { "No fixItText specified, skipping Fix-It dialog" }
            listener.onFixItResult(request, false, fixItShown = false)
            return
        }

        PermissionLog.i { "Fix-It dialog summoned" }
        val args = DialogArgsBuilder(
            message = fixItText,
            icon = request.details.iconDrawable ?: 0,
            positiveText = R.string.fls_common_settings,
            cancelText = R.string.fls_common_cancel,
        ).toBundle()
        // Set before navigating, so the result listener finds the request when the dialog returns.
        pendingRequest = request
        navigation.navigateToId(
            destinationId = R.id.felis_navigation_permissions,
            animated = true,
            arg = args,
            requestCode = PermissionRequestCodes.REQ_CODE_FIX_IT_DIALOG
        )
    }

    fun showSystemPermissionDialog(context: Context, request: PermissionRequest) {
        PermissionLog.i { "Permission requesting dialog summoned" }
        pendingRequest = request
        val template = context.getString(R.string.felis_navigation_permissions_system)
        // For example, a manifestPermission of "android.permission.CAMERA" replaces the
        // {manifestPermission} placeholder inside the template.
        val deepLink = template.replace("{manifestPermission}", request.details.manifestPermission)
        navigation.navigateToDestination(
            destination = Destination.DeepLink(deepLink, true),
            requestCode = PermissionRequestCodes.REQ_CODE_SYSTEM_PERMISSION
        )
    }

    /**
     * Opens the application details settings screen and, if it was opened, suspends until the activity
     * is resumed again before notifying the listener.
     */
    fun showSystemSettings(scope: CoroutineScope, activity: FragmentActivity, request: PermissionRequest) {
        scope.launch {
            PermissionLog.i { "Application settings screen summoned" }

            val settingsIntent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                "package:${activity.packageName}".toUri()
            ).apply {
                // Opens settings in its own task, which is not kept in history or shown in
                // recents.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            }

            pendingRequest = request
            applicationSettingsOpened = true
            // If no activity handles the intent, the wait is skipped and the listener is notified
            // at once.
            val settingsOpened = try {
                activity.startActivity(settingsIntent)
                true
            } catch (e: ActivityNotFoundException) {
                PermissionLog.e(e) { "Failed to open Application Settings screen" }
                false
            }

            if (settingsOpened) {
                suspendCancellableCoroutine { cont ->
                    var paused = false
                    // addObserver replays lifecycle events up to the current state. If the
                    // activity is already resumed, the replayed onResume finds paused false and is
                    // ignored, so the real pause and resume are awaited. If the activity is not
                    // resumed, the next onResume ends the wait.
                    if (activity.lifecycle.currentState != Lifecycle.State.RESUMED) {
                        paused = true
                    }
                    activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                        override fun onPause(owner: LifecycleOwner) {
                            paused = true
                        }

                        override fun onResume(owner: LifecycleOwner) {
                            if (paused) {
                                // Removing the observer before resuming keeps a later resume from
                                // calling resume on the continuation a second time.
                                activity.lifecycle.removeObserver(this)
                                cont.resume(Unit)
                            }
                        }
                    })
                }
            }
            // Reached after the wait or after a failed launch, so the flag never stays set.
            applicationSettingsOpened = false
            PermissionLog.i { "Application settings dialog returned" }

            listener.onSystemSettingsReturned(request)
        }
    }

    /**
     * Keys match the property names.
     */
    override fun saveState(): Bundle {
        return bundleOf(
            "pendingRequest" to pendingRequest,
            "applicationSettingsOpened" to applicationSettingsOpened
        )
    }
}
