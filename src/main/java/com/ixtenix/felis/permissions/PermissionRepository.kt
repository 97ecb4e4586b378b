package com.ixtenix.felis.permissions

import android.content.SharedPreferences
import androidx.core.content.edit
import com.ixtenix.felis.core.session.Session
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import permissionkeys.getPermissionGrantedKey
import permissionkeys.getPermissionRequestCodeKey

/**
 * Stored permission state: how often the system dialog was shown and the last grant result (in the
 * "FelisPermissions" preferences), plus how often each permission was asked in the current session.
 * The stored counts are read and written with blocking calls; callers run those on [dispatcher].
 */
class PermissionRepository(
    session: Session,
    private val preferences: SharedPreferences,
    val dispatcher: CoroutineDispatcher,
) {
    private val sessionRequestCounts = ConcurrentHashMap<String, Int>()

    /**
     * Requests made in this session, by manifest permission.
     */
    val requestCounts: Map<String, Int> get() = sessionRequestCounts

    init {
        // The per-session limit starts again with every new session.
        session.addListener(object : Session.SessionListener {
            override fun onNewSession() {
                sessionRequestCounts.clear()
            }
        })
    }

    fun markDialogShown(permission: Permission) {
        sessionRequestCounts.merge(permission.manifestPermission, 1) { a, b -> a + b }
    }

    fun getSystemPermissionRequestCount(permission: Permission): Int =
        preferences.getInt(permission.getPermissionRequestCodeKey(), 0)

    fun increaseSystemPermissionRequestCount(permission: Permission) {
        val count = getSystemPermissionRequestCount(permission)
        preferences.edit(commit = true) {
            putInt(permission.getPermissionRequestCodeKey(), count + 1)
        }
    }

    fun isSystemPermissionGranted(permission: Permission): Boolean =
        preferences.getBoolean(permission.getPermissionGrantedKey(), false)

    fun saveGrantResult(permission: Permission, granted: Boolean) {
        preferences.edit {
            putBoolean(permission.getPermissionGrantedKey(), granted)
        }
    }

    /**
     * Forgets both the stored system-dialog count and this session's count.
     */
    fun resetAllCounts(permission: Permission) {
        preferences.edit(commit = true) {
            remove(permission.getPermissionRequestCodeKey())
        }
        sessionRequestCounts.remove(permission.manifestPermission)
    }
}
