/*
 * Declares the engine's notification calls and keeps, in a process-wide IntentHandler singleton,
 * which local notification launched the app. handleIntent writes the launch data and
 * implementations read it back through the two getters. The fields are volatile, so a write on one
 * thread is visible to whichever thread reads them next.
 */
package com.ixtenix.engine.notifications

import android.content.Intent

/**
 * The engine's local notification calls.
 */
interface NotificationBinding {

    /** Schedules the engine's local notifications, a JSON list of NotificationData. */
    fun setNotifications(notifications: String)

    /** Cancels the scheduled local notifications. */
    fun clearNotifications()

    /** Alt id of the local notification that opened the app (IntentHandler's), or null. */
    fun getLaunchNotificationAltId(): String?

    /** When that notification was built (ms), or 0. */
    fun getLaunchNotificationTime(): Long

    /**
     * Reads the launch intent of a tapped local notification (LocalNotificationReceiver puts the
     * notification's alt id and its build time into it), so that the binding can tell the engine
     * which notification opened the app. The splash activity hands it every intent it receives.
     */
    class IntentHandler {

        /** Alt id of the notification the app was last opened from, or null. */
        @Volatile
        var launchNotificationAltId: String? = null

        /** When that notification was built (ms), or 0. */
        @Volatile
        var launchNotificationTime: Long = 0L

        fun handleIntent(intent: Intent?) {
            // A null intent, or one without the launch extra, leaves the previous values as they
            // are, so an ordinary relaunch does not clear them.
            if (intent == null || !intent.hasExtra(EXTRA_LAUNCHED_VIA_NOTIFICATION)) {
                return
            }
            launchNotificationAltId = intent.getStringExtra(EXTRA_ALT_ID)
            // The build time is stored under the launch-flag key itself; a missing or non-long
            // value reads as 0.
            launchNotificationTime = intent.getLongExtra(EXTRA_LAUNCHED_VIA_NOTIFICATION, 0L)
            // Handled once: a later delivery of the same intent is not counted again.
            intent.removeExtra(EXTRA_ALT_ID)
            intent.removeExtra(EXTRA_LAUNCHED_VIA_NOTIFICATION)
        }

        companion object {
            private const val EXTRA_ALT_ID = "altId"
            private const val EXTRA_LAUNCHED_VIA_NOTIFICATION = "appLaunchedViaNotification"

            @JvmStatic
            val instance: IntentHandler = IntentHandler()
        }
    }
}
