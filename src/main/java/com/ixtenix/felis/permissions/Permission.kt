package com.ixtenix.felis.permissions

import android.Manifest
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * A runtime permission the app asks for. The dialog texts and icon are resource ids; null means the
 * dialog is not configured and the requester skips it.
 */
enum class Permission(
    val manifestPermission: String,
    @StringRes val explanationText: Int? = null,
    @StringRes val afterDenyText: Int? = null,
    @StringRes val fixItText: Int? = null,
    @DrawableRes val iconDrawable: Int? = null,
) {
    MICROPHONE(Manifest.permission.RECORD_AUDIO);

    /**
     * Name under which the permission is reported (callers lowercase it).
     */
    val permissionId: String get() = name
}
