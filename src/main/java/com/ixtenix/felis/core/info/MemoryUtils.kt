/*
 * Reads total RAM in two steps: getMemInfo fills a new MemoryInfo from the ActivityManager, and
 * calculateTotalRamMegabytes turns its totalMem into megabytes. Integer division drops any partial
 * megabyte, so 3,221,225,472 bytes gives 3072 and one byte more gives 3072 as well.
 */
package com.ixtenix.felis.core.info

import android.app.ActivityManager

/**
 * RAM figures from ActivityManager.
 */
object MemoryUtils {

    fun getMemInfo(activityManager: ActivityManager): ActivityManager.MemoryInfo =
        ActivityManager.MemoryInfo().also { activityManager.getMemoryInfo(it) }

    /** Total RAM in whole megabytes (1 MB = 1024 * 1024 bytes). */
    fun calculateTotalRamMegabytes(memInfo: ActivityManager.MemoryInfo): Int =
        (memInfo.totalMem / (1024L * 1024L)).toInt()
}
