/*
 * Checks, under Robolectric, the advertising-id manager that the compliance graph builds in AUTO
 * mode. The test writes an id and a limit_ad_tracking of 0 into the secure settings and configures
 * the compliance singleton. It then reads the singleton's private component by reflection to reach
 * the manager and the state config, and registers a listener that collects every preference list.
 * It refreshes the id before firing the state event, so the listeners' read finds a refresh that
 * is still in progress.
 */
package com.evvavex.core.data.advertisingid

import android.provider.Settings
import app.compliance.di.ComplianceComponent
import app.setup.ComplianceCallbacks
import app.setup.ComplianceConfig
import com.a11.compliance.api.AdvertisingIdImplementation
import com.a11.compliance.api.Compliance
import com.a11.compliance.api.data.Preference
import com.evvavex.core.ComplianceImpl
import com.ixtenix.felis.idleUntil
import com.ixtenix.felis.startProcess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The manager the compliance graph builds, in AUTO mode, as the state update's listeners read it. */
@RunWith(RobolectricTestRunner::class)
class AdvertisingIdInfoManagerTest {

    @Test
    fun autoFindsNoHuaweiSdkTakesAmazonsIdAndTheStateUpdateWaitsForItToReportSystemConsent() {
        startProcess()
        val app = RuntimeEnvironment.getApplication()
        // The manager reads back this id and flag; the last two assertions depend on both values
        // being in place before configure runs.
        Settings.Secure.putString(app.contentResolver, "advertising_id", "amazon-ad-id")
        Settings.Secure.putInt(app.contentResolver, "limit_ad_tracking", 0)
        val compliance = Compliance.instance.value
        compliance.configure(app, ComplianceConfig("ppid", null, null, "en", AdvertisingIdImplementation.AUTO, gdprApplies = false))
        // The component field is private to ComplianceImpl, so reflection is the only way to reach
        // the same graph instance that the compliance object built. Renaming that field breaks the
        // test at this line.
        val component = ComplianceImpl::class.java.getDeclaredField("component")
            .apply { isAccessible = true }.get(compliance) as ComplianceComponent
        val updates = mutableListOf<List<Preference>>()
        compliance.addListener(object : ComplianceCallbacks {
            override fun onReady() {}
            override fun onError() {}
            override fun onPreferencesUpdated(preferences: List<Preference>) { updates += preferences }
            override fun onDismissed() {}
        })
        val manager = component.advertisingIdInfoManager.get()
        manager.refreshAdvertisingId()
        // The listeners' system-consent flag reads the pending refresh (waiting up to 2 s).
        component.stateConfig.onEvent()
        // idleUntil returns a Boolean, so if no update arrives in time the test fails here rather
        // than at single().
        assertTrue(idleUntil { updates.isNotEmpty() })
        // single() also requires that the state event produced exactly one preference list.
        assertTrue(Preference.SYSTEM_CONSENT_ENABLED_VALUE in updates.single())
        assertEquals("amazon-ad-id", manager.advertisingIdInfo?.advertisingId)
    }
}
