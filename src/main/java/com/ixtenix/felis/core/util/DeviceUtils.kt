package com.ixtenix.felis.core.util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.os.UserManager
import android.provider.Settings
import com.ixtenix.felis.core.compat.ConfigCompat
import java.io.File

/**
 * Facts about the device and the process that the start path and the services ask for.
 */
object DeviceUtils {

    /** The app's own Application class; a repackaged app shows another one. */
    private const val APPLICATION_CLASS_NAME = "com.ixtenix.felis.FelisApplication"

    private const val GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms"

    private const val LIMIT_AD_TRACKING = "limit_ad_tracking"

    /** Whether [className] is the app's own Application class. */
    @JvmStatic
    fun checkApplicationClassName(className: String?): Boolean = className == APPLICATION_CLASS_NAME

    /**
     * Whether an installed app whose Application class is [className] is built on the same
     * framework as this one (its Application class is the same).
     */
    @JvmStatic
    fun isExcludedApp(className: String?): Boolean = className == APPLICATION_CLASS_NAME

    /** Whether the system marks this device as low on memory. */
    @JvmStatic
    fun isLowRamDevice(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        return activityManager?.isLowRamDevice ?: false
    }

    /** Whether the user limited ad tracking in the device settings. */
    @JvmStatic
    fun isLimitAdTracking(context: Context): Boolean =
        Settings.Secure.getInt(context.contentResolver, LIMIT_AD_TRACKING, 0) != 0

    /** Whether the device has Google Play services. */
    @JvmStatic
    fun isGoogleDevicePref(context: Context): Boolean =
        try {
            PackageUtils.getPackageInfo(context.packageManager, GOOGLE_PLAY_SERVICES_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    /** Whether the user profile is a supervised one (it may not change accounts or install apps). */
    @JvmStatic
    fun isChildMode(context: Context): Boolean {
        val userManager = context.getSystemService(Context.USER_SERVICE) as? UserManager ?: return false
        val restrictions = userManager.userRestrictions
        return restrictions.getBoolean(UserManager.DISALLOW_MODIFY_ACCOUNTS) ||
            restrictions.getBoolean(UserManager.DISALLOW_INSTALL_APPS)
    }

    /**
     * Whether the anti-addiction system is on: the remote config names anti-addiction service urls.
     * Without a config in time the system counts as off.
     */
    @JvmStatic
    fun isAasEnabled(context: Context): Boolean =
        runCatching { !ConfigCompat.getServiceUrls().antiAddictionUrls.isNullOrEmpty() }.getOrDefault(false)

    /**
     * Whether the SDK stays off in this process: it runs only in the app's main process (the one
     * named as the package).
     */
    @JvmStatic
    fun isSdkDisabled(context: Context): Boolean {
        val processName = currentProcessName(context) ?: return false
        return processName != context.packageName
    }

    private fun currentProcessName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        val pid = Process.myPid()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        activityManager?.runningAppProcesses?.firstOrNull { it.pid == pid }?.let { return it.processName }
        return runCatching {
            File("/proc/$pid/cmdline").readText().trim { it <= ' ' || it == '\u0000' }
        }.getOrNull()
    }
}
