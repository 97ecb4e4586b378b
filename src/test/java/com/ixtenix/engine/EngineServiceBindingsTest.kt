/*
 * Exercises MainActivity's notification, country, file, sign-in and compliance bindings against
 * the services the running app provides, mostly read through Robolectric shadows of system
 * services. Each test starts the process and builds a fresh MainActivity without the splash. It
 * then clears UnityPlayer's recorded messages, so only the messages sent by that test are seen.
 * Results are read from the alarm and notification managers, the country manager, the intent the
 * activity started and the sent helper for engine messages.
 */
package com.ixtenix.engine

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.injection.CountryManagerProvider
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.SplashActivity
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.sent
import com.ixtenix.felis.sentIntent
import com.ixtenix.felis.startProcess
import com.unity3d.player.UnityPlayer
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The notification, country, file, sign-in and compliance bindings, called as the engine calls
 * them (MainActivity's fields), over the services the app hands them.
 */
@RunWith(RobolectricTestRunner::class)
class EngineServiceBindingsTest {

    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Both are getters, so they always read the current controller's activity and the current
     * application.
     */
    private val activity get() = controller.get()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        startProcess()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Cleared after setup, so messages sent while the activity started are not counted.
        UnityPlayer.clearSentMessages()
    }

    @Test
    fun notificationsSetByTheEngineAreScheduledTheTappedOneIsReportedAndClearCancelsThem() {
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // One hour ahead, so both alarms are still in the future when they are scheduled.
        val time = System.currentTimeMillis() + 3_600_000
        val binding = activity.notificationBinding
        // sendTimestamp becomes the alarm's trigger time, as the assertion below shows; altId is
        // what getLaunchNotificationAltId reports after the notification is tapped.
        fun entry(id: Int, at: Long) = """{"id":$id,"text":"Come back","sendTimestamp":$at,"playSound":false,"expTimestamp":${at + 1000},"altId":"alt$id","title":"Hank"}"""
        binding.setNotifications("[${entry(0, time)},${entry(1, time + 1000)}]")
        assertTrue(idleUntil { alarms.scheduledAlarms.size == 2 })
        // Sorted so the check does not depend on scheduling order: entry 0 triggers at time and
        // entry 1 at time + 1000.
        assertEquals(listOf(time, time + 1000), alarms.scheduledAlarms.map { it.triggerAtMs }.sorted())

        // In the background the alarm shows the notification; tapping it opens the splash screen.
        controller.pause().stop()
        // Runs the main-looper work queued by pause and stop before the alarm fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Fires the earlier alarm, which is entry 0, so the notification shown carries alt0.
        alarms.fireAlarm(alarms.scheduledAlarms.minBy { it.triggerAtMs })
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertTrue(idleUntil { notifications.allNotifications.isNotEmpty() })
        // savedIntent is the intent held inside the notification's PendingIntent; replaying it
        // into SplashActivity acts as the tap.
        val tapped: Intent = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        // Only create() runs, and that is enough for the binding to see the launch notification.
        Robolectric.buildActivity(SplashActivity::class.java, tapped).create()
        assertEquals("alt0", binding.getLaunchNotificationAltId())
        assertTrue(binding.getLaunchNotificationTime() > 0)

        // Clearing must both cancel the alarms and empty the notification repository.
        binding.clearNotifications()
        assertTrue(idleUntil { alarms.scheduledAlarms.isEmpty() })
        assertEquals(0, FelisCore.getComponent().getNotificationRepository().getNotificationCount())
    }

    @Test
    fun theChosenCountryReachesTheCountryManager() {
        activity.countryManagerBinding.setChosenCountryCode("SI")
        // fetchCountryCode suspends, so it runs in runBlocking inside the predicate and is retried
        // until the chosen code has been stored.
        assertTrue(idleUntil { runBlocking { CountryManagerProvider.InstanceHolder.INSTANCE.get().fetchCountryCode() } == "SI" })
    }

    @Test
    fun aShareReachesTheChooserAndTheEngineHearsTheOutcomes() {
        val files = activity.fileManagerBinding
        files.shareText("Title", "Hello")
        // The shared text must arrive as EXTRA_TEXT in the intent that sentIntent returns for the
        // activity.
        assertEquals("Hello", sentIntent(activity).getStringExtra(Intent.EXTRA_TEXT))

        // The path points into the cache dir but no file is written there, so the video share
        // reports false.
        files.shareVideo(app.cacheDir.resolve("missing.mp4").path)
        assertEquals(listOf("false"), sent("_OnShareVideoResult"))
        // No file store is registered: there is no consent to ask.
        files.checkConsent("video", "Video")
        assertEquals(listOf("true"), sent("_OnCheckConsentResult"))
    }

    @Test
    fun aSignInTheEngineAsksForIsAnsweredAndSoIsTheSignOut() {
        // The earlier tests' activities, never destroyed, share the sign in and answer too.
        activity.authenticationBinding.signIn()
        // The store's sign-in screen comes back cancelled.
        assertEquals(listOf("false"), sent("_OnSignInResult").distinct())
        // distinct() keeps the check independent of how many live activities answer.
        activity.authenticationBinding.signOut()
        assertEquals(listOf(""), sent("_OnSignOut").distinct())
    }

    @Test
    fun consentEventsReachTheEngineUntilTheActivityIsDestroyed() {
        FelisCore.getCompliance().collectPreferences(activity, "all")
        // The consent flow is dismissed at once here, and the engine hears this as an empty
        // payload.
        assertEquals(listOf(""), sent("_OnConsentDismissed"))

        controller.pause().stop().destroy()
        FelisCore.getCompliance().collectPreferences(activity, "all")
        // After destroy the activity no longer forwards consent events, so the count stays at the
        // 1 from the first call.
        assertEquals(1, UnityPlayer.sentMessages().count { it.method == "_OnConsentDismissed" })
    }
}
