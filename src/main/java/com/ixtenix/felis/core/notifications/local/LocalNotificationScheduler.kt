/*
 * Schedules one wake-up alarm per notification, each sending a broadcast to
 * LocalNotificationReceiver with the notification id as an extra. createPendingIntent builds that
 * broadcast keyed by the id. scheduleNotification cancels any earlier alarm for the same id before
 * setting the new one, so scheduling an id again replaces its alarm rather than adding a second
 * one.
 */
package com.ixtenix.felis.core.notifications.local

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.content.getSystemService
import com.ixtenix.felis.core.networking.util.JsonParser
import com.ixtenix.felis.core.notifications.NotificationData
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import app.debug.LogFormats
import com.ixtenix.felis.core.notifications.TAG_NOTIFICATIONS
import org.slf4j.MarkerFactory

class LocalNotificationScheduler(
    internal val context: Context,
    internal val jsonParser: JsonParser,
) {

    val alarmManager by lazy { context.getSystemService<AlarmManager>()!! }

    fun createPendingIntent(id: Int): PendingIntent {
        val intent = Intent(context, LocalNotificationReceiver::class.java)
        intent.putExtra("id", id)

        // The id is also the request code, so different ids give distinct PendingIntents, while
        // the same id gives a matching one that cancel can find.
        return PendingIntent.getBroadcast(
            context,
            id,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )!!
    }

    fun scheduleNotification(data: NotificationData) {
        val intent = createPendingIntent(data.id)
        alarmManager.cancel(intent)

        val time = data.sendTimestamp
        // A null or past timestamp only cancels; for example, a time one second ago leaves no
        // alarm set.
        if (time != null && time > System.currentTimeMillis()) {
            try {
                alarmManager.setAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP, time, intent
                )
            } catch (ex: NullPointerException) {
                LogFormats.getLogger()
                MarkerFactory.getMarker(TAG_NOTIFICATIONS)
            } catch (ex: IllegalStateException) {
                LogFormats.getLogger()
                MarkerFactory.getMarker(TAG_NOTIFICATIONS)
                FelisErrorReporting.reportNonFatalError(ex)
            }
        }
    }
}
