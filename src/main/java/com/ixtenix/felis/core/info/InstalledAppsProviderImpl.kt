/*
 * Answers questions about other installed apps, doing each package lookup on the default
 * dispatcher. getInstalledApps can first wait for consent: waitForCompliance registers a listener
 * with the compliance object on the main dispatcher. It then queries launcher activities and keeps
 * those whose package name matches a publisher prefix or a resource filter, or, on the tencent
 * configuration, those accepted by DeviceUtils.isExcludedApp. getBuildName derives a build label
 * from one package's activity class names.
 */
package com.ixtenix.felis.core.info

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.compliance.api.data.Preference
import com.ixtenix.felis.core.util.ConcurrencyUtil
import com.ixtenix.felis.core.util.DeviceUtils
import com.ixtenix.felis.core.util.PackageUtils
import com.ixtenix.hankislands.mi.R
import compliance.consent.ConsentListener
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import logging.Reporter
import org.slf4j.MarkerFactory

class InstalledAppsProviderImpl(
    private val context: Context,
    private val compliance: Compliance,
    private val defaultDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher
) : InstalledAppsProvider {

    /**
     * Any exception from the lookup, such as one for an unknown package, is caught by runCatching
     * and turned into false instead of reaching the caller.
     */
    override suspend fun isAppInstalled(id: String): Boolean = withContext(defaultDispatcher) {
        kotlin.runCatching {
            PackageUtils.getPackageInfo(context.packageManager, id, PackageManager.GET_ACTIVITIES)
        }.isSuccess
    }

    @SuppressLint("QueryPermissionsNeeded")
    override suspend fun getInstalledApps(extended: Boolean, suspend: Boolean): List<ApplicationInfo> =
        withContext(defaultDispatcher) {
            if (suspend) {
                // With suspend set, execution stops here until consent is collected, which may
                // never happen. The time spent waiting is logged under the "InstalledApps" marker.
                ConcurrencyUtil.logExecutionTime(MarkerFactory.getMarker("InstalledApps"), "compliance") { waitForCompliance() }
            }

            val pm = context.packageManager
            val launchIntent = createIntentFilter()

            val packages = PackageUtils
                .queryIntentActivitiesCompat(pm, launchIntent)

            val appList = if (extended) {
                PublisherPackages.extendedPublisherPrefixes
            } else {
                PublisherPackages.publisherPackagePrefixes
            }
            // Publisher prefixes are combined with the application id filters from resources. Both
            // are matched as substrings through contains.
            val pkgPrefixes = appList + getCustomFilters()

            val isTencent = context.getString(R.string.felis_config_rest_id) == "tencent"

            return@withContext packages
                .mapNotNull { rInfo ->

                    val info = rInfo.activityInfo
                    val packageName = info.packageName

                    // Example: the entry "foo" matches the package "com.bar.foo.app" because
                    // contains checks for the text anywhere in the name, not only at its start.
                    if (contains(packageName, pkgPrefixes)) return@mapNotNull info.applicationInfo

                    // This second test checks the application info's name rather than the package
                    // name.
                    if (isTencent && DeviceUtils.isExcludedApp(info.applicationInfo.name)) return@mapNotNull info.applicationInfo

                    return@mapNotNull null
                }
        }

    override suspend fun getBuildName(id: String): String = withContext(defaultDispatcher) {
        val activities =
            PackageUtils.getPackageInfo(context.packageManager, id, PackageManager.GET_ACTIVITIES).activities
                ?: run {
                    // The missing activities are reported, and the result then falls through to
                    // the "google" default below.
                    Reporter.reportMissing()
                    null
                }
        val buildName = activities?.find {
            it.name.startsWith("com.ixtenix.identify.build.")
        }

        // For example, an activity named "com.ixtenix.identify.build.foo" gives "foo". No
        // activities or no such activity gives "google".
        return@withContext buildName?.name?.replace("com.ixtenix.identify.build.", "") ?: "google"
    }

    private fun contains(packageName: String, list: List<String>): Boolean =
        list.any { packageName.contains(it) }

    /**
     * A MAIN action with the LAUNCHER category limits the query to activities that appear in the
     * launcher.
     */
    private fun createIntentFilter(): Intent {
        val intentFilter = Intent()
        intentFilter.action = Intent.ACTION_MAIN
        intentFilter.addCategory(Intent.CATEGORY_LAUNCHER)
        return intentFilter
    }

    private fun getCustomFilters(): Array<String> {
        return context.resources.getStringArray(R.array.felis_application_id_filters)
    }

    /**
     * consent must be accepted before accessing the installed apps
     */
    private suspend fun waitForCompliance() {
        // The consent check and the listener registration both run on the main dispatcher.
        withContext(mainDispatcher) {
            // If consent is already collected, the method returns at once and no listener is
            // added.
            if (compliance.isConsentCollected()) return@withContext

            suspendCancellableCoroutine<Unit> { continuation ->

                val complianceListener = object : ConsentListener {
                    override fun onInitialized() {}

                    override fun onReset() {}

                    // Only a preferences update can end the wait. The listener removes itself
                    // before resuming, so the continuation is resumed at most once.
                    override fun onPreferencesUpdated(updated: List<Preference>) {
                        val isAccepted = compliance.isConsentCollected()
                        if (isAccepted) {
                            compliance.removeListener(this)
                            continuation.resume(Unit)
                        }
                    }

                    override fun onDismissed() {}
                }
                compliance.addListener(complianceListener)
            }
        }
    }

}
