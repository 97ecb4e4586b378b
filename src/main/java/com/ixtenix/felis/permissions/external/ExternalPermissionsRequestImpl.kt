/*
 * Collects the dangerous permissions every PermissionService needs, drops duplicates and those
 * already held, and asks for the rest in one system dialog. request launches the dialog and
 * suspends on pendingResult. The activity result arrives at callbackRegistry, which forwards it to
 * onActivityResult, and that completes the deferred. onDestroy unhooks everything once and cancels
 * a request still waiting, so that request ends with a cancellation instead of hanging.
 */
package com.ixtenix.felis.permissions.external

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import android.content.pm.PackageManager
import com.ixtenix.felis.permissions.PermissionLog
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred

/**
 * Requests the external modules' dangerous permissions with one system dialog. The launcher is
 * registered with the activity's result registry when this is created; results reach this
 * request through [callbackRegistry] for as long as it is registered there. The owner releases it
 * once (removes it as lifecycle observer, unregisters it and the launcher, sets [isDisposed]);
 * if the activity is destroyed first, [onDestroy] does the same.
 */
class ExternalPermissionsRequestImpl(
    val activity: FragmentActivity,
    private val permissionServices: List<PermissionService>
) : ExternalPermissionsRequest, DefaultLifecycleObserver, ActivityResultCallback<Map<String, Boolean>> {

    /** Passes permission results to the requests registered in it. */
    class CallbackRegistry : ActivityResultCallback<Map<String, Boolean>> {
        private val callbacks = mutableListOf<ActivityResultCallback<Map<String, Boolean>>>()

        fun register(callback: ActivityResultCallback<Map<String, Boolean>>) {
            callbacks.add(callback)
        }

        fun unregister(callback: ActivityResultCallback<Map<String, Boolean>>) {
            callbacks.remove(callback)
        }

        override fun onActivityResult(result: Map<String, Boolean>) {
            // Iterates over a copy so a callback may unregister itself during delivery without
            // breaking the loop.
            callbacks.toList().forEach { it.onActivityResult(result) }
        }
    }

    val callbackRegistry = CallbackRegistry()

    /**
     * Registration happens in the constructor; results come back to callbackRegistry, not to this
     * object directly.
     */
    val requestPermissionLauncher: ActivityResultLauncher<Array<String>> =
        activity.activityResultRegistry.register(
            KEY_PREFIX + nextKey.getAndIncrement(),
            ActivityResultContracts.RequestMultiplePermissions(),
            callbackRegistry
        )

    /**
     * Once true, request returns at once and onDestroy does nothing.
     */
    var isDisposed = false

    /**
     * The deferred of the request waiting for an answer; null when none is waiting.
     */
    private var pendingResult: CompletableDeferred<Unit>? = null

    init {
        callbackRegistry.register(this)
        activity.lifecycle.addObserver(this)
    }

    override suspend fun request() {
        val permissions = permissionServices
            .flatMap { it.getExternalDangerousPermissions(activity) }
            .distinct()
            .filter {
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
            }
        PermissionLog.i { "External permissions to request: $permissions" }
        // With nothing to ask, or once released, request returns at once without suspending.
        if (permissions.isEmpty() || isDisposed) {
            return
        }
        val result = CompletableDeferred<Unit>()
        // Stored before launch so that a result delivered right away finds the deferred.
        pendingResult = result
        requestPermissionLauncher.launch(permissions.toTypedArray())
        result.await()
    }

    override fun onActivityResult(result: Map<String, Boolean>) {
        PermissionLog.i { "External permissions result: $result" }
        // Any result, granted or not, ends the wait; when no request is pending the null check
        // makes this a no-op.
        pendingResult?.complete(Unit)
        pendingResult = null
    }

    override fun onDestroy(owner: LifecycleOwner) {
        if (isDisposed) {
            return
        }
        activity.lifecycle.removeObserver(this)
        callbackRegistry.unregister(this)
        requestPermissionLauncher.unregister()
        isDisposed = true
        // Cancelling makes a suspended request throw CancellationException instead of waiting
        // forever.
        pendingResult?.cancel()
    }

    private companion object {
        /** Each request registers under its own key, so releasing one leaves a newer one registered. */
        const val KEY_PREFIX = "felis_external_permissions_rq#"
        val nextKey = AtomicInteger()
    }
}
