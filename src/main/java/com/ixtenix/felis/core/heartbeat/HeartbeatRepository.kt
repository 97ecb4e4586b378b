/*
 * Stores the id of the last session whose heartbeat was handled, reading and writing
 * SharedPreferences on the injected storage dispatcher.
 */
package com.ixtenix.felis.core.heartbeat

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import dagger.Lazy as a_2

private const val KEY_HEARTBEAT_REPOSITORY_LAST_SESSION_ID = "HeartbeatRepository.lastSessionId"

internal class HeartbeatRepository(
    val sharedPreferences: a_2<SharedPreferences>,
    val storageDispatcher: CoroutineDispatcher,
) {

    // -1 marks a missing value
    suspend fun getLastSessionId(): Long? = withContext(storageDispatcher) {
        // The lazy preferences are resolved on the storage dispatcher as well; a stored 0 comes
        // back as 0, and any negative value becomes null.
        sharedPreferences.get()
            .getLong(
                KEY_HEARTBEAT_REPOSITORY_LAST_SESSION_ID,
                -1L
            ).takeIf { it > -1L }
    }

    suspend fun saveLastSessionId(id: Long) {
        withContext(storageDispatcher) {
            sharedPreferences.get().edit {
                putLong(
                    KEY_HEARTBEAT_REPOSITORY_LAST_SESSION_ID,
                    id
                )
            }
        }
    }
}
