/*
 * Tests of local notifications reached through FelisCore's component. setNotifications takes a
 * JSON array that is built from entry strings. The tests then check the AlarmManager shadow for
 * one RTC_WAKEUP alarm per future entry, each aimed at LocalNotificationReceiver with the entry's
 * id as an extra, and the repository for the stored entries. Further cases fire an alarm and look
 * at the shown notification while the app is in the background and then in the foreground, cancel
 * alarms for ids that are not list positions, and reschedule stored entries after a boot
 * broadcast.
 */
package com.ixtenix.felis.core.notifications.local

import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.startProcess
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

/** Local notifications as the core component hands them out: alarms, storage, receiver, reboot. */
@RunWith(RobolectricTestRunner::class)
class LocalNotificationsTest {

    /**
     * These are getters, so each read looks up the service of the application that the current
     * test runs in.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications get() = shadowOf(manager)
    /**
     * One hour past the moment the test instance is built, so these alarms are still in the future
     * when they are checked.
     */
    private val future = System.currentTimeMillis() + 3_600_000

    @Before
    fun start() = startProcess()

    /**
     * For example, entry(3, t, "a") gives id 3, text "text 3", altId "alt3" and an expTimestamp
     * one second after t.
     */
    private fun entry(id: Int, time: Long, title: String) =
        """{"id":$id,"text":"text $id","sendTimestamp":$time,"playSound":false,"expTimestamp":${time + 1000},"altId":"alt$id","title":"$title"}"""

    /**
     * The entries are joined into one array, so two entries give "[{…},{…}]", and the call runs to
     * completion before the test goes on.
     */
    private fun setNotifications(vararg entries: String) = runBlocking {
        FelisCore.getComponent().getLocalNotifications().setNotifications(entries.joinToString(",", "[", "]"))
    }

    /**
     * Wraps idleUntil so that a timeout names what was awaited.
     */
    private fun waitFor(what: String, done: () -> Boolean) = assertTrue("timed out waiting for $what", idleUntil(done))

    @Test
    fun setSchedulesAnAlarmPerFutureEntryAndStoresAllThenClearCancelsAndDeletes() {
        // Entry 1 was due a second ago, so only entry 0 should get an alarm.
        setNotifications(entry(0, future, "a"), entry(1, System.currentTimeMillis() - 1000, "past"))

        val alarm = alarms.scheduledAlarms.single()
        assertEquals(future, alarm.triggerAtMs)
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        val intent = shadowOf(alarm.operation).savedIntent
        assertEquals(LocalNotificationReceiver::class.java.name, intent.component!!.className)
        // The alarm's intent carries the entry's id, and the receiver looks the entry up by it.
        assertEquals(0, intent.getIntExtra("id", -1))
        val repository = FelisCore.getComponent().getNotificationRepository()
        // Both entries are stored, the past one too; with ids 0 and 1 the count is the highest id
        // plus one, which is 2.
        assertEquals(2, repository.getNotificationCount())
        assertTrue(repository.getNotificationJson(1)!!.contains("past"))

        runBlocking { FelisCore.getComponent().getLocalNotifications().clearNotifications() }
        assertTrue(alarms.scheduledAlarms.isEmpty())
        // After clearing, the stored count is reset to 0.
        assertEquals(0, repository.getNotificationCount())
    }

    @Test
    fun firedAlarmShowsTheNotificationOnlyWhileTheAppIsInTheBackground() {
        // An id other than its list position: the receiver looks the entry up by the alarm's id.
        setNotifications(entry(3, future, "Come back"))
        // Firing the alarm delivers its pending intent to the receiver.
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        waitFor("the notification") { notifications.allNotifications.isNotEmpty() }
        val shown = notifications.allNotifications.single()
        assertEquals("Come back", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("text 3", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("reminder", shown.channelId)

        // Emptied so that the later check sees only what the direct broadcast might post.
        manager.cancelAll()
        // A started activity puts the app in the foreground for the broadcast below.
        val foreground = Robolectric.buildActivity(Activity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        app.sendBroadcast(Intent(app, LocalNotificationReceiver::class.java).putExtra("id", 3))
        shadowOf(Looper.getMainLooper()).idle()
        // Since nothing is meant to appear there is no condition to wait for, so the background
        // work is simply given some time.
        Thread.sleep(500)
        assertTrue(notifications.allNotifications.isEmpty())
        // The activity is paused and stopped so that it does not stay open.
        foreground.pause().stop()
    }

    /** Entries are kept under their own ids, as the alarms name them: clear cancels each. */
    @Test
    fun clearCancelsTheAlarmsOfIdsThatAreNotListPositions() {
        // With ids 3 and 7 the stored count is 8, which is one more than the highest id and not
        // the list's size.
        setNotifications(entry(3, future, "a"), entry(7, future + 1000, "b"))
        assertEquals(2, alarms.scheduledAlarms.size)
        runBlocking { FelisCore.getComponent().getLocalNotifications().clearNotifications() }
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun bootCompletedReschedulesTheStoredNotifications() {
        setNotifications(entry(0, future, "a"), entry(1, future + 1000, "b"))
        // A reboot drops every alarm; the stored list stays.
        alarms.scheduledAlarms.toList().forEach { app.getSystemService(AlarmManager::class.java).cancel(it.operation) }
        assertTrue(alarms.scheduledAlarms.isEmpty())

        // The boot broadcast alone has to reschedule both alarms from the stored list.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        waitFor("the rescheduled alarms") { alarms.scheduledAlarms.size == 2 }
        // The times are sorted because the order in which the alarms are rescheduled is not
        // checked.
        assertEquals(listOf(future, future + 1000), alarms.scheduledAlarms.map { it.triggerAtMs }.sorted())
    }
}
