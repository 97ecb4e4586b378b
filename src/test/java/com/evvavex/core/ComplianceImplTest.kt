/*
 * Exercises the compliance module that Compliance.instance holds after configure, with gdprApplies
 * false and the advertising ID read from Settings.Secure. Each test starts the process and
 * configures first, and some then reach into the private dependency graph by reflection. waitFor
 * polls for up to five seconds and idles the main looper between polls, since initialization,
 * state updates and logging finish asynchronously. With no mode stored the checker is the
 * protected-mode one, which the checker, IAB TCF and subject-data tests depend on.
 */
package com.evvavex.core

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import androidx.preference.PreferenceManager
import app.compliance.di.ComplianceComponent
import app.consent.SubjectContext
import app.setup.ComplianceCallbacks
import app.setup.ComplianceConfig
import com.a11.compliance.api.AdvertisingIdImplementation
import com.a11.compliance.api.Compliance
import com.a11.compliance.api.data.ComplianceCheckResult
import com.a11.compliance.api.data.Preference
import com.a11.compliance.api.data.SubjectData
import com.a11.compliance.core.checker.regulation.AppProtectedModeComplianceChecker
import com.app.compliance.core.collector.Initiator
import com.app.compliance.core.collector.PreferenceScreenUrl
import com.ixtenix.felis.startProcess
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The compliance module behind Compliance.instance, configured over the app's core component. */
@RunWith(RobolectricTestRunner::class)
class ComplianceImplTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val compliance get() = Compliance.instance.value

    @Before
    fun configure() {
        startProcess()
        compliance.configure(app, ComplianceConfig("ppid", null, null, "en", AdvertisingIdImplementation.AMAZON, gdprApplies = false))
    }

    /** The graph configure built (ComplianceImpl keeps it private). */
    private fun component() = ComplianceImpl::class.java.getDeclaredField("component")
        .apply { isAccessible = true }.get(compliance) as ComplianceComponent

    /**
     * Polls every 20 ms and idles the main looper each time so that main-thread work can run.
     * After five seconds the final assertTrue fails if the condition is still false.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(condition())
    }

    @Test
    fun initializeTellsListenersReadyAndReadsTheAmazonAdvertisingIdFromSettingsSecure() {
        // The advertising ID and its limit flag are read from these secure settings, and a
        // limit_ad_tracking of 1 reads as true.
        Settings.Secure.putString(app.contentResolver, "advertising_id", "amazon-ad-id")
        Settings.Secure.putInt(app.contentResolver, "limit_ad_tracking", 1)
        val events = mutableListOf<String>()
        compliance.addListener(object : ComplianceCallbacks {
            override fun onReady() { events += "ready" }
            override fun onError() {}
            override fun onPreferencesUpdated(preferences: List<Preference>) {}
            override fun onDismissed() {}
        })
        assertTrue(compliance.isEnabled)
        compliance.initialize(Robolectric.buildActivity(Activity::class.java).setup().get())
        // Taken from the graph so that its advertisingIdInfo can be waited on together with the
        // ready event.
        val manager = component().advertisingIdInfoManager.get()
        waitFor { "ready" in events && manager.advertisingIdInfo != null }
        assertEquals("amazon-ad-id" to true, manager.advertisingIdInfo!!.let { it.advertisingId to it.isLimitAdTrackingEnabled })
    }

    @Test
    fun withNoStoredModeTheProtectedCheckerRefusesAllButTheGameCenterAccountAndTheAdvertisingId() {
        val checker = compliance.checker
        assertTrue(checker is AppProtectedModeComplianceChecker)
        // Without a stored mode, even default-allowed checks fail, and the reason is
        // APP_PROTECTED_MODE_ACTIVE.
        val refused = checker.checkDefaultAllowed()
        assertEquals(false to ComplianceCheckResult.FailReason.APP_PROTECTED_MODE_ACTIVE, refused.value to refused.failReason)
        // The account name is matched case-sensitively: lowercase gamecenter is refused, while
        // Gamecenter below is allowed.
        assertFalse(checker.checkThirdPartyAnalytics("v").value || checker.checkThirdPartyUserAccountAllowed("gamecenter").value)
        assertTrue(checker.checkThirdPartyUserAccountAllowed("Gamecenter").value && checker.checkAdvertisingIdSharingAllowed().value)
    }

    @Test
    fun stateUpdateInProtectedModeMovesTheIabTcfKeysOutOfTheDefaultPreferences() {
        val preferences = component().sharedPreferencesDataProvider.get()
        // Writing through the module's provider also puts the key into the default preferences, as
        // the next assertion shows.
        preferences.putPreferenceValue("IABTCF_TCString", "tc-string")
        // The default preferences of the process's context, where SDKs look the IABTCF_ keys up.
        val public = PreferenceManager.getDefaultSharedPreferences(component().context.get() as Context)
        assertEquals("tc-string", public.getString("IABTCF_TCString", null))
        // onEvent triggers a state update, and in protected mode it marks the group PRIVATE and
        // removes the IABTCF_ keys from the public preferences.
        component().stateConfig.onEvent()
        waitFor { public.getString("IABTCF-GROUP_KEY", null) == "PRIVATE" }
        assertFalse(public.contains("IABTCF_TCString"))
        // The value is still in the module's own store, so it was moved, not lost.
        assertEquals("tc-string", preferences.getStringValue("IABTCF_TCString"))
    }

    @Test
    fun subjectDataIsWithheldFromTheAppAndVendorsInProtectedMode() {
        // A birth year is set so that there is subject data to withhold.
        compliance.setBirthYear(1990)
        val source = compliance.subjectDataProvider
        // Both the app's own target and a vendor target get null.
        assertNull(source.updateSubjectData(SubjectData.ConsentTarget.InternalTarget))
        assertNull(source.updateSubjectData(SubjectData.ConsentTarget.VendorTarget("v")))
    }

    @Test
    fun theConsentScreensAddressIsBuiltBeforeThePublisherIdIsKnownWithItsQueryValuesWhole() = runBlocking {
        // As the app's start configures it, before the uid is known.
        compliance.configure(app, ComplianceConfig("", null, null, "en", AdvertisingIdImplementation.AMAZON, gdprApplies = false))
        // withTimeout fails the test instead of hanging if getUrl doesn't return within five
        // seconds.
        val url = withTimeout(5_000) {
            PreferenceScreenUrl("preference-settings", initiator = Initiator.PREFERENCE_SETTINGS, settingsRepository = component().settingsRepository,
                sharedPreferencesDataProvider = component().sharedPreferencesDataProvider.get(), context = app).getUrl()
        }
        // Only the part before # is parsed for its query values.
        val query = Uri.parse(url.substringBefore('#'))
        // uid is present but empty because configure was given an empty id. debug is false, and iS
        // names the initiator.
        assertEquals(listOf("", "false", "PREFERENCE_SETTINGS"), listOf("uid", "debug", "iS").map { query.getQueryParameter(it) })
    }

    @Test
    fun debugSubjectContextTurnsOnTheComplianceFileLogWhichRotatesPastOneMebibyte() {
        // A log of 1,048,577 bytes, one byte past one mebibyte (1,048,576), is put in place first
        // so that the next write must rotate it.
        val full = File(app.filesDir, ".compliance/compliance.0.log").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1_048_577)) }
        compliance.updateSubjectContext(SubjectContext(publisherProvidedId = "ppid", debug = true))
        // Rotation is done once the current file holds only a fresh, short log of 1 to 1,000
        // bytes.
        waitFor { full.length() in 1..1_000 }
        // The full file moved to compliance.1.log with its size unchanged.
        assertEquals(1_048_577L, File(full.parentFile, "compliance.1.log").length())
        // Each log line starts with a bracketed timestamp to the millisecond, followed by the
        // message.
        assertTrue(full.readText().lines().first().matches(Regex("""\[\d{4}-\d\d-\d\d \d\d:\d\d:\d\d\.\d{3}] .+""")))
    }
}
