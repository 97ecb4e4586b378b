/*
 * A contract for an app-wide uid that callers can read, suspend on until it is known, replace, and
 * observe through change listeners.
 */
package com.ixtenix.felis.core.info.uid

import android.app.Application

interface UidProvider {
    fun interface UidListener {
        fun onUidChanged(uid: String)
    }

    fun registerCallbacks(application: Application)
    val uid: String?
    suspend fun awaitUid(): String
    suspend fun setUid(newUid: String)
    fun addListener(listener: UidListener)
}
