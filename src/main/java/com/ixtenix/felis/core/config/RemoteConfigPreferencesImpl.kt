/*
 * Implements the metadata store over a private SharedPreferences file opened on first use. Scalar
 * values are stored directly, with 0 or false as defaults. Refresh reasons are kept as one JSON
 * array of strings and rebuilt into enum entries on read. Reason updates run as a locked read,
 * change and save on this instance.
 */
package com.ixtenix.felis.core.config

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.ixtenix.felis.core.config.domain.RefreshReason
import com.ixtenix.felis.core.networking.util.JsonParser
import com.squareup.moshi.Types

internal class RemoteConfigPreferencesImpl(context: Context, private val jsonParser: JsonParser) : RemoteConfigPreferences {

    private val prefsLazy = lazy { context.supplyApplicationPreferences() }
    private val prefs: SharedPreferences by prefsLazy

    override var versionCode: Long
        get() = prefs.getLong(VERSION_CODE, 0)
        set(value) {
            // The core-ktx edit applies asynchronously by default, so the new value is visible in
            // memory at once while the disk write happens later.
            prefs.edit { putLong(VERSION_CODE, value) }
        }

    override var lastUpdate: Long
        get() = prefs.getLong(LAST_UPDATE, 0)
        set(value) {
            prefs.edit { putLong(LAST_UPDATE, value) }
        }

    override var appCrashed: Boolean
        get() = prefs.getBoolean(APP_CRASHED, false)
        set(value) {
            prefs.edit { putBoolean(APP_CRASHED, value) }
        }

    override val pendingRefreshReasons: List<RefreshReason>
        get() = synchronized(this) {
            // A missing key or a null parse result both give an empty list.
            val jsonList = prefs.getString(PENDING_REFRESH_REASONS, null)?.let {
                return@let jsonParser.fromJson<List<String>>(
                    Types.newParameterizedType(MutableList::class.java, String::class.java),
                    it
                )
            } ?: emptyList()
            // Each stored name is matched to the entry whose value equals it; a name with no match
            // makes first throw NoSuchElementException.
            jsonList.map { refreshName ->
                RefreshReason.entries.first { refresh ->
                    refresh.value == refreshName
                }
            }
        }

    override fun updatePendingRefreshReasons(block: MutableList<RefreshReason>.() -> Unit) {
        // The getter locks on the same monitor, which is reentrant, so the whole read, change and
        // save is atomic against other callers of this instance.
        synchronized(this) {
            val pendingRefreshReasons = pendingRefreshReasons.toMutableList()
            block(pendingRefreshReasons)
            savePendingRefreshReasons(pendingRefreshReasons)
        }
    }

    override fun clear() {
        prefs.edit { clear() }
    }

    private fun savePendingRefreshReasons(pendingRefreshReasons: List<RefreshReason>) {
        synchronized(this) {
            val stringRefreshReasons: List<String> = pendingRefreshReasons.map { it.serialize() }
            prefs.edit {
                putString(
                    PENDING_REFRESH_REASONS,
                    jsonParser.toJson(Types.newParameterizedType(MutableList::class.java, String::class.java), stringRefreshReasons)
                )
            }
        }
    }

    companion object {
        private const val VERSION_CODE = "versionCode"
        private const val LAST_UPDATE = "lastUpdate"
        private const val APP_CRASHED = "appCrashed"
        private const val PENDING_REFRESH_REASONS = "pendingRefreshReasons"
    }
}

/**
 * The remote config's own metadata preferences.
 */
private fun Context.supplyApplicationPreferences(): SharedPreferences =
    getSharedPreferences("FelisRemoteConfigMetaData", Context.MODE_PRIVATE)
