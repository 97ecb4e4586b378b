package com.ixtenix.felis.permissions.external

/**
 * Asks the user, at start, for the dangerous permissions that the app's modules (see
 * [PermissionService]) need but the app itself does not request.
 */
interface ExternalPermissionsRequest {

    /** Shows the system request for the permissions not granted yet and returns when it is answered. */
    suspend fun request()
}
