package com.ixtenix.felis.largescreen.api

import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.core.util.ActivityCache

/**
 * The activity's large-screen service: the registered [LargeScreenService] (ServiceFactory kind
 * 2), built once per activity and kept in [key] until the activity is destroyed; null when none is
 * registered.
 */
object LargeScreen {

    @JvmField
    val key = ActivityCache<LargeScreenApi?>()

    @JvmStatic
    fun create(activity: FragmentActivity): LargeScreenApi? = coil.disk.c_2.e(activity, 2, key, activity)
}
