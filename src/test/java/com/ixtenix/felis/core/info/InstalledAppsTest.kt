/*
 * Registers three launcher activities in the shadow package manager. It then checks which of them,
 * along with the app itself, the installed-apps provider returns with and without the extended
 * flag.
 */
package com.ixtenix.felis.core.info

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import app.di.FelisComponentImpl
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.startProcess
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The publisher's apps on the device, as the core component lists them (UID sharing, remote config). */
@RunWith(RobolectricTestRunner::class)
class InstalledAppsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        startProcess()
        // Each package gets a MAIN/LAUNCHER filter; the org.example package is expected in neither
        // list.
        listOf("com.hyperdotstudios.farm", "org.example.other", "cn.jinke.game").forEach { pkg ->
            val launcher = ComponentName(pkg, "$pkg.Main")
            shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
            shadowOf(app.packageManager).addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
            })
        }
    }

    /**
     * Package names are sorted so the assertions do not depend on the package manager's order.
     */
    private fun listed(extended: Boolean) = runBlocking {
        (FelisCore.getComponent() as FelisComponentImpl).installedAppsProvider.get()
            .getInstalledApps(extended = extended, suspend = false).map { it.packageName }.sorted()
    }

    @Test
    fun onlyLauncherAppsOfThePublisherPrefixesAreListedTheExtendedListAddingJinke() {
        // The test app's own package is in both lists; the cn. package appears only with extended
        // = true.
        assertEquals(listOf("com.hyperdotstudios.farm", app.packageName), listed(extended = false))
        assertEquals(listOf("cn.jinke.game", "com.hyperdotstudios.farm", app.packageName), listed(extended = true))
    }
}
