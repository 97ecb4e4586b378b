package com.ixtenix.felis.permissions

/**
 * Request codes under which the permission dialogs' results come back through navigation.
 */
object PermissionRequestCodes {
    const val REQ_CODE_EXPLANATION_DIALOG: Int = 1
    const val REQ_CODE_FIX_IT_DIALOG: Int = 2
    const val REQ_CODE_AFTER_DENY_DIALOG: Int = 3
    const val REQ_CODE_SYSTEM_PERMISSION: Int = 4
}
