/*
 * Builds preference keys by adding a suffix to the manifest permission. For example,
 * android.permission.CAMERA gets android.permission.CAMERA_request_code and
 * android.permission.CAMERA_granted.
 */
package permissionkeys

import com.ixtenix.felis.permissions.Permission

/**
 * Keys of a permission's entries in the "FelisPermissions" preferences.
 */
fun Permission.getPermissionRequestCodeKey(): String = manifestPermission + "_request_code"

fun Permission.getPermissionGrantedKey(): String = manifestPermission + "_granted"
