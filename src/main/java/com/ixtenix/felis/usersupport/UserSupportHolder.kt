/*
 * Keeps one ActivityCache of UserSupport in key. create passes the activity twice,
 * KIND_USER_SUPPORT and that cache to c_2.e, and returns what it gives as the activity's
 * UserSupport.
 */
package com.ixtenix.felis.usersupport

import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.core.util.ActivityCache

/**
 * The activity's user support ([UserSupportImpl], ServiceFactory's user-support kind), built once
 * per activity and kept in [key] until the activity is destroyed.
 */
object UserSupportHolder {

    /** ServiceFactory selector that builds the user support. */
    private const val KIND_USER_SUPPORT = 4

    @JvmField
    val key = ActivityCache<UserSupport>()

    @JvmStatic
    fun create(activity: FragmentActivity): UserSupport = coil.disk.c_2.e(activity, KIND_USER_SUPPORT, key, activity)
}
