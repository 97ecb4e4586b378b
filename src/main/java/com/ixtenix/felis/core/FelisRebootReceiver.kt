/*
 * Handles boot-completed broadcasts by reading each stored notification's JSON from the
 * notification repository, parsing it into NotificationData and passing it to a
 * LocalNotificationScheduler. The rescheduling runs in a coroutine on the application scope, so
 * onReceive returns before it finishes. Both the start and end breadcrumbs are sent around the
 * launch, not around the finished work.
 */
package com.ixtenix.felis.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixtenix.felis.core.notifications.NotificationData
import com.ixtenix.felis.core.notifications.local.LocalNotificationScheduler
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import app.di.AppComponent
import app.di.FelisComponentImpl
import kotlinx.coroutines.launch
import logging.LoggerHolder

/**
 * Reschedules the stored local notifications after the device has booted.
 */
class FelisRebootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        LoggerHolder.logger
        RebootReceiverLog.tag

        // equals on the nullable action is Kotlin's null-safe String equals, so a null intent or
        // action is treated as a non-boot broadcast and skipped.
        if (intent?.action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            val repository = AppComponent.get().getNotificationRepository()

            val component = AppComponent.get() as FelisComponentImpl
            val scheduler = LocalNotificationScheduler(
                component.context,
                component.jsonParserProvider.get()
            )

            FelisErrorReporting.reportBreadcrumb(
                RebootReceiverLog.tag.name, "start"
            )

            FelisCore.component.getConfig()

            // The launch returns at once; the end breadcrumb below is reported before any
            // notification has been rescheduled.
            AppComponent.get().getApplicationScope().launch {
                // Indices run from 0 to count minus one, so with a count of 3 entries 0, 1 and 2
                // are read, and a count of 0 schedules nothing.
                repeat(
                    repository.getNotificationCount()
                ) { i ->
                    repository.getNotificationJson(i)?.let { json ->
                        LoggerHolder.logger
                        RebootReceiverLog.tag

                        // runCatching keeps a parse or scheduling failure limited to one
                        // notification, so the loop continues with the next index.
                        runCatching {
                            // When the parser returns null, return@runCatching skips scheduling
                            // for that entry.
                            scheduler.scheduleNotification(
                                scheduler.jsonParser.fromJson(
                                    NotificationData::class.java,
                                    json
                                ) ?: return@runCatching
                            )
                        }
                    }
                }
            }

            FelisErrorReporting.reportBreadcrumb(
                RebootReceiverLog.tag.name, "end"
            )
        }
    }
}
