package com.ixtenix.felis.permissions

import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import kotlinx.parcelize.Parcelize

/**
 * Asks for runtime permissions on one activity, with the optional explanation, after-deny and
 * fix-it dialogs, and reports each outcome to the attached listener.
 */
interface PermissionRequester {

    fun attach(activity: FragmentActivity, listener: PermissionListener)

    fun requestPermission(request: PermissionRequest, maxRequestsPerSession: Int)

    suspend fun getPermissionState(permission: Permission): PermissionState

    fun showRationaleDialog(request: PermissionRequest)

    /**
     * showDialog: show the explanation/after-deny dialogs; unlimited: not bound by the per-session
     * limit; offerSettings: offer the application settings when the system no longer asks.
     * Parcelable so a pending request survives activity recreation.
     */
    @Parcelize
    data class PermissionRequest(
        val permission: Permission,
        val showDialog: Boolean,
        val unlimited: Boolean,
        val offerSettings: Boolean,
    ) : Parcelable {
        val details: Permission get() = permission
    }

    data class PermissionResult(
        val permission: Permission,
        val state: PermissionState,
        val isInitialRequest: Boolean,
    )

    interface PermissionListener {
        fun onResult(result: PermissionResult)
    }
}
