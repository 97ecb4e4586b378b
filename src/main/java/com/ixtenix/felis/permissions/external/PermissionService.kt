/*
 * A loadable module that lists the dangerous permissions it needs but the app itself does not
 * request.
 */
package com.ixtenix.felis.permissions.external

import androidx.fragment.app.FragmentActivity
import app.loader.Loader

/**
 * A module that needs dangerous permissions the app itself does not ask for (e.g. ad SDKs); the
 * starting flow requests the permissions it lists.
 */
interface PermissionService : Loader<Unit> {
    fun getExternalDangerousPermissions(activity: FragmentActivity): List<String>
}
