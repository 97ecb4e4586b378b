/*
 * Drives one process start through the activity lifecycle and the error-reporting facade, then
 * reads back what Bugly's CrashReport recorded. The lifecycle state and the metadata given to
 * FelisErrorReporting both come back as user data keyed "[section]key", so each check asks
 * userData for that key. The UID check comes last, because it waits on a fetch started on
 * GlobalScope and on Bugly's device id matching it.
 */
package com.ixtenix.felis.errorreporting

import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.startProcess
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The reporters the program registers (META-INF/services: Bugly; Bugsnag has no API key here),
 * started by FelisErrorReportingInitProvider at process start.
 */
@RunWith(RobolectricTestRunner::class)
class FelisErrorReportingTest {

    @OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
    @Test
    fun appStateAndMetadataReachBuglyWhichTakesTheAppsUid() {
        // Brings up the process, whose init provider starts the reporters, before any user data is
        // read.
        startProcess()
        val app = RuntimeEnvironment.getApplication()
        // Local shorthand, so each assertion names only the "[section]key" it checks.
        fun userData(key: String) = CrashReport.getUserData(app, key)

        // The app's own state tracker reports through the facade, under "[section]key".
        assertEquals("APP_LOADING", userData("[app]state"))
        // setup() takes the activity through create, start and resume. The state update may arrive
        // later, which is why the next line polls with idleUntil instead of asserting at once.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(idleUntil { userData("[app]state") == "APP_RESUMED" })
        // Only pause, not stop, so the tracker's state after pause alone is the one checked.
        controller.pause()
        assertTrue(idleUntil { userData("[app]state") == "APP_PAUSED" })

        FelisErrorReporting.addMetadata("ad", "id", 7)
        // The Int 7 comes back as the string "7", because user data is read as strings.
        assertEquals("7", userData("[ad]id"))
        // Breadcrumbs and caught exceptions go to Bugly's own log and upload, which nothing here
        // can read back: they only must not throw.
        FelisErrorReporting.reportBreadcrumbWithMetadata("crumb", mapOf("k" to 1))
        FelisErrorReporting.reportNonFatalError(RuntimeException("caught"))

        // Bugly's load sets the device id from the app's UID once the core component is built.
        val uid = GlobalScope.async { FelisCore.component.environmentInfo.fetchUid() }
        // Polls until the async fetch has finished and Bugly's device id equals its value.
        // getCompleted is only reached after isCompleted is true, since it throws while the job is
        // still running.
        assertTrue(idleUntil { uid.isCompleted && CrashReport.getDeviceID(app) == uid.getCompleted() })
    }
}
