package com.ixtenix.felis.core.notifications

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.core.analytics.AnalyticsTracker

/**
 * What a received local notification needs: the context to build it with, the process lifecycle
 * (it is shown only while the app is in the background) and the analytics it is tracked with.
 */
class NotificationHandler(
    val context: Context,
    val lifecycleOwner: LifecycleOwner,
    val trackingTracer: AnalyticsTracker
)
