/*
 * Shows a local notification when its broadcast arrives, using data stored under the id carried in
 * the intent extras. The receiver pulls its repository, parser and handler from AppComponent, then
 * loads and parses the stored JSON on a coroutine from the default dispatcher wrapper. The
 * notification is posted only while the handler's lifecycle is below STARTED. A tracking event
 * with the entry's altId is sent whenever parsing succeeds. Channel, sound and layout are chosen
 * from the parsed data, the SDK level and app resources.
 */
package com.ixtenix.felis.core.notifications.local

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import app.di.AppComponent
import app.di.FelisComponentImpl
import com.ixtenix.felis.core.notifications.NotificationData
import com.ixtenix.felis.core.notifications.NotificationTrackingEvent
import com.ixtenix.felis.core.notifications.Logger
import com.ixtenix.felis.core.notifications.TAG_NOTIFICATIONS
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.hankislands.mi.R
import kotlinx.coroutines.launch
import java.util.Locale

internal class LocalNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Bundle.getInt yields 0 for a missing key, so id is null only when the intent or its
        // extras are null.
        val id = intent?.extras?.getInt("id")
        Logger.info(TAG_NOTIFICATIONS) { "Got a start from a local notification." }
        if (id != null) {
            val notificationRepository = AppComponent.get().getNotificationRepository()
            val jsonParser = AppComponent.get().getJsonParser()
            val notificationHandler =
                (AppComponent.get() as FelisComponentImpl).notificationHandlerProvider.get()
            AppComponent.get().getDefaultDispatcherWrapper().launch {
                // If no JSON is stored or parsing fails, the coroutine ends here and nothing is
                // shown or tracked.
                val data = notificationRepository.getNotificationJson(id)?.let {
                    runCatching { jsonParser.fromJson(NotificationData::class.java, it) }
                        .onFailure { exception ->
                            Logger.info(TAG_NOTIFICATIONS, exception = exception) { "Notification data parsing failed" }
                            // The parse failure is logged on every SDK level but reported as a
                            // non-fatal error only on this one.
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM)
                                FelisErrorReporting.reportNonFatalError(NotificationParserException(it, exception))
                        }.getOrNull()
                } ?: return@launch

                // Only show the notification while the app is not in the foreground
                if (!notificationHandler.lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    val handlerContext = notificationHandler.context
                    val notificationManager =
                        handlerContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    // A null or empty title falls back to the app name.
                    val title = data.title?.takeIf { it.isNotEmpty() }
                        ?: handlerContext.getString(R.string.app_name)
                    val text = data.text
                    val soundUri = if (data.playSound) {
                        Uri.parse("android.resource://${handlerContext.packageName}/raw/tf_notification")
                    } else {
                        null
                    }
                    val color = ContextCompat.getColor(handlerContext, R.color.notification_color)
                    // The launch intent carries altId and the current time as
                    // appLaunchedViaNotification; CLEAR_TOP with SINGLE_TOP lets a running
                    // launcher activity receive it instead of stacking another copy.
                    val launchIntent = handlerContext.packageManager
                        .getLaunchIntentForPackage(handlerContext.packageName)?.apply {
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            putExtra("altId", data.altId)
                            putExtra("appLaunchedViaNotification", System.currentTimeMillis())
                        }
                    // The request code is the current time masked to its low 28 bits, so pending
                    // intents made at different moments usually stay distinct instead of replacing
                    // one another.
                    val pendingIntent = PendingIntent.getActivity(
                        handlerContext,
                        (System.currentTimeMillis() and 0xfffffffL).toInt(),
                        launchIntent,
                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                    )

                    // On Android O and later the sound comes from the channel, so sounded and
                    // silent notifications need separate channels.
                    val channelId = if (soundUri != null) "default" else "reminder"
                    // Each channel is created once, with its name derived from the id, so reminder
                    // becomes Reminder; later calls find the channel and skip this block.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                        notificationManager.getNotificationChannel(channelId) == null
                    ) {
                        val channelName = channelId.replaceFirstChar { it.titlecase(Locale.ROOT) }
                        val channel =
                            NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
                        channel.setSound(
                            soundUri,
                            AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build()
                        )
                        notificationManager.createNotificationChannel(channel)
                    }

                    // The custom layout is used only below Android S and when the
                    // felis_rich_notifications resource is true; otherwise the standard template
                    // shows the title and text.
                    val remoteViews = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S &&
                        handlerContext.resources.getBoolean(R.bool.felis_rich_notifications)
                    ) {
                        RemoteViews(handlerContext.packageName, R.layout.rich_notification_layout).apply {
                            setTextViewText(R.id.rich_notification_title, title)
                            setTextViewText(R.id.rich_notification_text, text)
                        }
                    } else {
                        null
                    }

                    // setSound on the builder matters only before Android O, where no channel
                    // supplies the sound; auto-cancel removes the notification once it is tapped.
                    val builder = NotificationCompat.Builder(handlerContext, channelId)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setSmallIcon(R.drawable.push_message)
                        .setColor(color)
                        .setAutoCancel(true)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setContentIntent(pendingIntent)
                        .setSound(soundUri)
                        .apply {
                            if (remoteViews != null) {
                                setCustomContentView(remoteViews)
                            }
                        }
                    // The fixed id makes each new local notification replace one still shown from
                    // this receiver.
                    notificationManager.notify(1232, builder.build())
                }
                // Tracking runs after the foreground check, so it is sent even when the app is
                // started and no notification is posted.
                notificationHandler.trackingTracer.track(NotificationTrackingEvent(data.altId, 1))
            }
        }
    }
}
