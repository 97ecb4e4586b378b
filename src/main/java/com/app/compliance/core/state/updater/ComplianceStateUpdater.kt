/*
 * Decides whether the stored compliance configuration is stale and, when it is, refreshes it from
 * a remote evaluate endpoint. shouldUpdateState checks four things: the stored home country, the
 * stored update timestamp against a 24-hour limit, the stored app version code, and a debug flag.
 * doUpdate posts the current config JSON with retry and parses the response through
 * BaseUpdater.parseStream. It then writes back the same home country, timestamp and version code
 * keys that shouldUpdateState reads next time, together with the new config and a derived
 * compliance mode. Analytics and error handling come from the inherited performUpdateWithDelay.
 */
package com.app.compliance.core.state.updater

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.consent.SubjectContext
import com.a11.compliance.api.service.networking.NetworkRequestType
import com.a11.compliance.api.service.networking.NetworkingService
import com.a11.compliance.core.analytics.Analytics
import com.a11.compliance.core.analytics.ComplianceMode
import com.a11.compliance.core.analytics.DataType
import com.a11.compliance.core.analytics.DataUpdateMode
import com.app.compliance.core.collector.PreferenceCollectorController
import com.a11.compliance.core.data.internal.persistence.model.ComplianceModuleConfig
import com.a11.compliance.core.data.internal.sharedpreferences.ComplianceEventPreferenceKeys
import com.a11.compliance.core.data.internal.sharedpreferences.ComplianceInternalDataPreferenceKeys
import com.a11.compliance.core.data.internal.sharedpreferences.ComplianceUserDataPreferenceKeys
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.a11.compliance.core.state.RetryUtils
import com.a11.compliance.core.util.AppLogger as Logger2
import com.a11.compliance.core.util.getPackageInfoCompat
import com.app.compliance.core.data.internal.persistence.JsonParser2
import com.app.compliance.core.data.internal.persistence.PersistenceDataController
import java.io.IOException
import java.util.concurrent.TimeUnit

internal class ComplianceStateUpdater(
    analytics: Analytics,
    jsonParser: JsonParser2,

    private val networkingService: NetworkingService,
    sharedPreferencesDataProvider: SharedPreferencesDataProvider,
    private val persistenceDataController: PersistenceDataController,

    private val timeLimitHelper: UpdaterHelper,
    private val preferenceCollectorController: PreferenceCollectorController,

    private val context: Context
) : BaseUpdater(analytics, sharedPreferencesDataProvider, jsonParser) {

    /**
     * The provider passed to BaseUpdater is private there, so this class keeps its own reference
     * for reading and writing preference keys.
     */
    private val sharedPreferences = sharedPreferencesDataProvider

    override val updatePart: UpdatePart
        get() = UpdatePart.FIRST

    override val dataType: DataType
        get() = DataType.COMPLIANCE_MODULE_PAYLOAD

    /**
     * 24 hours is 86,400,000 ms.
     */
    private val timeLimitMillis: Long
        get() = TimeUnit.HOURS.toMillis(24)

    /**
     * True when any single trigger fires; all four are evaluated every time, so each one is
     * logged.
     */
    override suspend fun shouldUpdateState(subjectContext: SubjectContext): Boolean {
        Logger2.debug("ComplianceStateUpdater:shouldUpdateState")
        val localCountry =
            sharedPreferences.getStringValue(ComplianceUserDataPreferenceKeys.HOME_COUNTRY.key)
        // Either side may be null: a null home country against a stored "US" counts as changed,
        // while two nulls count as unchanged.
        val isCountryUpdated = subjectContext.homeCountry != localCountry

        val updatedTimestamp = sharedPreferences.getLongValue(
            ComplianceInternalDataPreferenceKeys.COMPLIANCE_DATA_UPDATED_TIMESTAMP.key
        )
        // A negative timestamp means the data has never been updated
        val isTimeLimitElapsed = if (updatedTimestamp < 0L) {
            Logger2.debug("isTimeLimitElapsed - Exit - not yet updated")
            true
        } else {
            val elapsedTime = System.currentTimeMillis() - updatedTimestamp
            Logger2.debug(
                "isTimeLimitElapsed - elapsedTime seconds = " +
                    "${TimeUnit.MILLISECONDS.toSeconds(elapsedTime)} / $timeLimitMillis"
            )
            // For example, an update 25 hours ago gives 90,000,000 ms, which is at least
            // 86,400,000, so the limit has elapsed.
            elapsedTime >= timeLimitMillis
        }

        val prevVC = sharedPreferences.getLongValue(
            ComplianceInternalDataPreferenceKeys.LAST_KNOWN_VERSION_CODE.key
        )
        val newVC = versionCode
        // Only a strictly higher version code counts, so an equal or lower code never triggers an
        // update.
        val isAppUpgraded = newVC > prevVC
        if (isAppUpgraded) {
            Logger2.debug("app upgrade detected, previous VC = $prevVC, new VC = $newVC")
        }

        // A debug context forces a refresh regardless of the other checks.
        val isRefreshedViaDebug = subjectContext.debug

        val shouldUpdateState =
            isCountryUpdated || isTimeLimitElapsed || isAppUpgraded || isRefreshedViaDebug

        if (!shouldUpdateState) {
            Logger2.debug("ComplianceStateUpdater:shouldUpdateState = FALSE")
        } else {
            Logger2.debug(
                "ComplianceStateUpdater:shouldUpdateState TRUE - " +
                    "isTimeLimitElapsed = $isTimeLimitElapsed, " +
                    "homeCountry [local - $localCountry, native - ${subjectContext.homeCountry}], " +
                    "isAppUpgraded = $isAppUpgraded, " +
                    "isRefreshedViaDebug = $isRefreshedViaDebug"
            )
        }
        return shouldUpdateState
    }

    /**
     * A null parse result fails the !! check with a NullPointerException, which
     * performUpdateWithDelay reports as failure OTHER.
     */
    @Throws(IOException::class)
    override suspend fun doUpdate(subjectContext: SubjectContext): DataUpdateMode {
        Logger2.debug("ComplianceStateUpdater:doUpdate")

        // The body and headers are rebuilt inside the retried block, so each attempt sends the
        // config JSON as it is at that moment.
        val inputStream = RetryUtils.retryWithBackoff {
            val body = persistenceDataController.getConfigJson()
            Logger2.debug("updateState - internal preferences = ${sharedPreferences.getAllPreferences()}")
            Logger2.debug("updateState - non iab vendors = ${persistenceDataController.getNonIabVendorList()}")
            Logger2.debug("updateState - body = $body")
            // Only non-null context values become headers; for example, a null homeCountry with
            // debugCountry "DE" sends only cCO.
            val headers = mutableMapOf<String, String>().apply {
                subjectContext.homeCountry?.let {
                    this["hC"] = it
                }
                subjectContext.debugCountry?.let {
                    this["cCO"] = it
                }
                subjectContext.debugRegion?.let {
                    this["regionOverride"] = it
                }
            }
            networkingService.fetch(
                type = NetworkRequestType.POST,
                url = "/rest/compliance/v1/evaluate",
                body = body,
                headers = headers,
                query = mapOf("clientId" to "YOUR_CLIENT_ID"),
            )
        }
        val complianceModuleConfig = parseStream(inputStream, ComplianceModuleConfig::class.java)!!
        Logger2.debug("ComplianceStateUpdater:updateState - Success - complianceModuleConfig = $complianceModuleConfig")
        // These two values are written before the config is persisted, so an exception further
        // down still leaves them updated.
        sharedPreferences.putValue(
            key = ComplianceUserDataPreferenceKeys.HOME_COUNTRY.key,
            value = subjectContext.homeCountry
        )
        sharedPreferences.putValue(
            key = ComplianceInternalDataPreferenceKeys.COMPLIANCE_DATA_UPDATED_TIMESTAMP.key,
            value = System.currentTimeMillis()
        )

        // The mode below is derived from the config read back from persistence, not from the
        // freshly parsed object.
        persistenceDataController.persistComplianceModuleConfig(complianceModuleConfig)
        // PROTECTED when at least one collector is mandatory, shown and allowed by
        // preferenceCollectorController. A null or empty collector list, or no match, gives
        // UNPROTECTED.
        val complianceMode = persistenceDataController
            .getComplianceModuleConfig()
            .subjectPreferenceCollectors
            ?.firstOrNull {
                it.mandatoryToShow && it.show &&
                    preferenceCollectorController.canShowPreferenceCollector(it)
            }
            .let {
                if (it != null) ComplianceMode.PROTECTED else ComplianceMode.UNPROTECTED
            }
        // The mode is stored by its enum name.
        sharedPreferences.putValue(
            ComplianceEventPreferenceKeys.COMPLIANCE_MODE.key,
            complianceMode.name
        )
        // updating shared preference for state management
        sharedPreferences.putValue(
            key = ComplianceInternalDataPreferenceKeys.LAST_KNOWN_VERSION_CODE.key,
            value = versionCode
        )

        // This updater always reports REMOTE, because it only returns after a successful fetch.
        return DataUpdateMode.REMOTE
    }

    /**
     * On API 28 and above this reads longVersionCode; below that it widens the int versionCode.
     * Any exception yields 1.
     */
    @Suppress("DEPRECATION")
    private val versionCode: Long
        get() = try {
            val packageManager: PackageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfoCompat(context.packageName)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                packageInfo.longVersionCode
            else packageInfo.versionCode.toLong()
        } catch (e: java.lang.Exception) {
            1
        }
}
