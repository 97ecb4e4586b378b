/*
 * Builds the body that is POSTed with remote-config downloads, combining installed-app, user and
 * app information. generateBody runs on the injected dispatcher and collects, in order, the
 * installed apps matching the config's external-app list, then user data, then app data. User data
 * comes from suspending calls, one after another, to the compliance subject-data provider, the
 * country manager, the analytics tracker and the anti-addiction service. A country code is sent
 * only when the user picked one that differs from the detected country.
 */
package com.ixtenix.felis.core.config

import android.content.Context
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.compliance.api.data.SubjectData
import com.a11.compliance.api.data.SubjectData.Gender
import com.ixtenix.felis.aas.AntiAddiction
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.config.dto.AppData
import com.ixtenix.felis.core.config.dto.PostAntiAddictionData
import com.ixtenix.felis.core.config.dto.PostBodyData
import com.ixtenix.felis.core.config.dto.PostUserData
import com.ixtenix.felis.core.countrymanager.CountryManager
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.util.PackageUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class RemoteConfigPostBody(
    private val context: Context,
    private val environmentInfo: EnvironmentInfo,
    private val config: Config,
    private val countryManager: CountryManager,
    private val installedApps: RemoteConfigInstalledApps,
    private val analytics: AnalyticsTracker,
    private val compliance: Compliance,
    private val antiAddiction: AntiAddiction,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * Pairs the configured language with the first package entry found for this app's own package
     * name, or null when no entry is found.
     */
    private fun getAppData(): AppData {
        val packageName = context.packageName
        return AppData(
            environmentInfo.configuredLanguage,
            PackageUtils.getPackageEntries(context, packageName).firstOrNull()
        )
    }

    private suspend fun getUserData(): PostUserData {
        val age = compliance.getSubjectDataProvider().updateSubjectData(SubjectData.ConsentTarget.InternalTarget).let { data ->
            Gender.fromValue(data?.gender).ordinal
        }
        val countryCode = getUserChosenCountryCode()
        val aid = analytics.getFirebaseId()
        val antiAddiction = getAntiAddictionData()
        return PostUserData(age, countryCode, aid, antiAddiction)
    }

    /**
     * Returns null when the anti-addiction service has no user data; otherwise it keeps only the
     * user group and player id.
     */
    suspend fun getAntiAddictionData(): PostAntiAddictionData? {
        return antiAddiction.getUserData()?.let { data ->
            PostAntiAddictionData(
                data.userGroup,
                data.playerId
            )
        }
    }

    /**
     * Example: chosen "DE" with detected "DE" gives null, and chosen "DE" with detected "FR" gives
     * "DE"; no chosen country, or an empty one, also gives null.
     */
    suspend fun getUserChosenCountryCode(): String? {
        return if (countryManager.hasUserChosenCountry()) {
            val chosenCountryCode = countryManager.getChosenCountryCode()
            val detectedCountryCode = countryManager.getDetectedCountryCode()

            // Only report a chosen country that differs from the detected one
            if (chosenCountryCode.isNullOrEmpty() ||
                chosenCountryCode == detectedCountryCode
            ) {
                null
            } else {
                chosenCountryCode
            }
        } else {
            null
        }
    }

    suspend fun generateBody(): PostBodyData = withContext(dispatcher) {
        val applications = config.getExternalApps()
        // A null external-app list is replaced by an empty one, so the installed-app lookup always
        // receives a list.
        val deviceInstalledApps = installedApps.getApps(applications.orEmpty())
        val userData = getUserData()
        val appsData = getAppData()

        PostBodyData(deviceInstalledApps, userData, appsData)
    }
}
