/*
 * Replaces the stored and scheduled local notifications with those from a JSON list, and can clear
 * them again. Both public methods hold one mutex, so a clear cannot interleave with a set.
 * setNotifications parses the list, then schedules alarms and saves to the repository in two
 * parallel coroutines on the default dispatcher, and returns only after both have finished.
 */
package com.ixtenix.felis.core.notifications.local

import com.ixtenix.felis.core.networking.util.JsonParser
import com.ixtenix.felis.core.notifications.NotificationData
import com.ixtenix.felis.core.notifications.NotificationRepository
import com.squareup.moshi.Types
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class LocalNotifications(
    private val scheduler: LocalNotificationScheduler,
    private val repository: NotificationRepository,
    private val jsonParser: JsonParser,
    private val defaultDispatcher: CoroutineDispatcher,
) {
    private val mutex = Mutex()

    suspend fun setNotifications(notifications: String) {
        val listType = Types.newParameterizedType(List::class.java, NotificationData::class.java)
        // A null parse result becomes an empty list, which schedules nothing.
        val list: ArrayList<NotificationData> =
            jsonParser.fromJson(listType, notifications) ?: ArrayList()

        mutex.withLock {
            coroutineScope {
                withContext(defaultDispatcher) {
                    launch {
                        list.forEach { data ->
                            scheduler.scheduleNotification(data)
                        }
                    }

                    launch {
                        repository.saveNotifications(list)
                    }
                }
            }
        }
    }

    suspend fun clearNotifications() {
        mutex.withLock {
            with(repository) {
                // The count is read before deleting, so the loop below still knows which ids
                // there were.
                val size = getNotificationCount()
                deleteNotifications(size)

                // Cancels request codes 0 through size minus 1; for example, a count of 3 cancels
                // ids 0, 1 and 2, so only alarms whose ids fall in that range are matched.
                repeat(size) {
                    scheduler.alarmManager.cancel(scheduler.createPendingIntent(it))
                }
            }
        }
    }

}
