/*
 * Looks up package info with the Int flags overload below Android 13 and PackageInfoFlags from
 * Android 13 (TIRAMISU) onward.
 */
package com.a11.compliance.core.util

import android.content.pm.PackageManager
import android.os.Build

internal fun PackageManager.getPackageInfoCompat(
    packageName: String, flags: Int = 0
) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
} else {
    getPackageInfo(packageName, flags)
}
