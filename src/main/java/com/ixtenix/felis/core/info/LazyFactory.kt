package com.ixtenix.felis.core.info

import android.app.ActivityManager
import android.content.Context
import android.content.UriMatcher

/**
 * Creates lazily initialized values: the URI matcher of [CommonDataContentProvider] (kind 0)
 * or the total device memory in megabytes (any other kind).
 */
class LazyFactory(val owner: Any, val kind: Int) : () -> Any {
    /**
     * kind picks the value, and owner must be the matching type or the cast throws
     * ClassCastException.
     */
    override fun invoke(): Any =
        when (kind) {
            0 -> (owner as CommonDataContentProvider).run {
                val authority = CommonDataContentProvider.getAuthority(context!!.packageName)
                // Unmatched URIs give NO_MATCH; "data" maps to 1 and "data/<number>" to 2.
                UriMatcher(UriMatcher.NO_MATCH).apply {
                    // to access whole table
                    addURI(authority, "data", 1)

                    // to access a particular row
                    // of the table
                    addURI(authority, "data/#", 2)
                }
            }
            else -> (owner as DeviceInfoImpl).run {
                val manager = contextProvider.get().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val info = ActivityManager.MemoryInfo()
                // totalMem is in bytes, so 4294967296 / 1024 / 1024 gives 4096 MB.
                manager.getMemoryInfo(info)
                (info.totalMem / 1024 / 1024).toInt()
            }
        }
}
