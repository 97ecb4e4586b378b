/*
 * Checks that, with no compliance module registered, FelisCore.getCompliance returns the
 * ComplianceManager stub in its restricted form. Vendor and tracking checks refuse while the
 * system-consent check allows, and the ready listener is called back at once with null.
 * collectPreferences tells consent listeners it was dismissed right away.
 */
package app.di2

import android.app.Activity
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.startProcess
import compliance.ComplianceManager
import compliance.consent.ConsentListener
import com.ixtenix.compliance.api.data.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** With no compliance module registered, the core component's compliance is the ComplianceManager stub. */
@RunWith(RobolectricTestRunner::class)
class ComplianceProviderTest {

    @Test
    fun noRegisteredModuleFallsBackToTheRestrictedStubThatDismissesAtOnce() {
        // The process is started first so that FelisCore can hand out its compliance component.
        startProcess()
        val compliance = FelisCore.getCompliance()
        assertTrue(compliance is ComplianceManager)
        // felis_compliance_stub_unrestricted is false: the checks refuse, the system consent is given.
        assertFalse(compliance.getChecker().checkVendor("v").allowed || compliance.isTrackingAllowed("v"))
        assertTrue(compliance.getChecker().checkSystemConsent().allowed)
        // Starts at -1, not null, so the assertNull below proves the listener was called straight
        // away and given null.
        var orientation: Int? = -1
        compliance.setOnReadyListener { orientation = it }
        assertNull(orientation)
        val events = mutableListOf<String>()
        compliance.addListener(object : ConsentListener {
            override fun onInitialized() {}
            override fun onPreferencesUpdated(preferenceList: List<Preference>) {}
            override fun onReset() {}
            override fun onDismissed() { events += "dismissed" }
        })
        // The list is checked right after the call, so onDismissed must arrive before
        // collectPreferences returns.
        compliance.collectPreferences(Robolectric.buildActivity(Activity::class.java).setup().get(), "all")
        assertEquals(listOf("dismissed"), events)
    }
}
