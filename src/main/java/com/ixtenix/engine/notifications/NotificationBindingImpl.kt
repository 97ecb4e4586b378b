/*
 * Forwards the engine's notification calls. Scheduling and clearing are launched on the given
 * scope, so the caller returns before the work is done. The launch getters read the shared
 * IntentHandler singleton directly.
 */
package com.ixtenix.engine.notifications

import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.notifications.local.LocalNotifications
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The engine's local-notification binding for one activity: the activity, analytics, the local
 * notifications service and the scope its work runs in.
 */
internal class NotificationBindingImpl(
    val activity: FragmentActivity,
    val analytics: AnalyticsTracker,
    val localNotifications: LocalNotifications,
    val coroutineScope: CoroutineScope,
) : NotificationBinding {

    override fun setNotifications(notifications: String) {
        // Each call is its own coroutine, so a set followed quickly by a clear is ordered only as
        // far as the scope's dispatcher orders them.
        coroutineScope.launch { localNotifications.setNotifications(notifications) }
    }

    override fun clearNotifications() {
        coroutineScope.launch { localNotifications.clearNotifications() }
    }

    override fun getLaunchNotificationAltId(): String? = NotificationBinding.IntentHandler.instance.launchNotificationAltId

    override fun getLaunchNotificationTime(): Long = NotificationBinding.IntentHandler.instance.launchNotificationTime
}
