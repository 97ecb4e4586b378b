/*
 * Writes legacy reminder keys and an old versionCode into shared preferences before any process
 * exists, then starts one. It checks that the reminder has become a single stored notification and
 * that the legacy keys are gone.
 */
package com.ixtenix.felis.core.notifications

import android.content.Context
import app.di.FelisComponentImpl
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.startProcess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The legacy reminders an older version left, moved at the first start after the upgrade (no process runs before it). */
@RunWith(RobolectricTestRunner::class)
class NotificationMigratorTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val future = System.currentTimeMillis() + 3_600_000

    @Test
    fun anUpgradeMovesTheLegacyRemindersIntoTheStoredNotifications() {
        // The fields with suffix 0 describe one reminder, stored beside a reminderId of 1.
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
            .putInt("reminderId", 1).putString("reminderText0", "Play again").putLong("reminderTs0", future)
            .putLong("reminderExpTs0", future + 1000).putString("reminderAltId0", "alt0").putString("reminderSound0", "s")
            .commit()
        // The stored versionCode of 1 is what marks this start as an upgrade.
        app.getSharedPreferences("FelisCore", Context.MODE_PRIVATE).edit().putLong("versionCode", 1).commit()

        startProcess()
        val repository = FelisCore.getComponent().getNotificationRepository()
        assertEquals(1, repository.getNotificationCount())
        val data = FelisCore.getComponent().getJsonParser()
            .fromJson(NotificationData::class.java, repository.getNotificationJson(0)!!)!!
        // The expected entry keeps id 0, the text, both time stamps and the alt id, with true in
        // the fourth place and null in the last two.
        assertEquals(NotificationData(0, "Play again", future, true, future + 1000, "alt0", null, null), data)
        val legacy = (FelisCore.getComponent() as FelisComponentImpl).context.getSharedPreferences("prefs", Context.MODE_PRIVATE).all
        // Read through the component's own context; no key with the reminder prefix may remain,
        // reminderId included.
        assertTrue(legacy.toString(), legacy.keys.none { it.startsWith("reminder") })
    }
}
