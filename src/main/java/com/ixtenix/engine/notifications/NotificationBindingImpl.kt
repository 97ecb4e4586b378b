package com.ixtenix.engine.notifications

import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.notifications.local.LocalNotifications
import kotlinx.coroutines.CoroutineScope

/**
 * The engine's local-notification binding for one activity: the activity, analytics, the local
 * notifications service and the scope its work runs in.
 */
internal class NotificationBindingImpl(
    val activity: FragmentActivity,
    val analytics: AnalyticsTracker,
    val localNotifications: LocalNotifications,
    val coroutineScope: CoroutineScope,
) : NotificationBinding
