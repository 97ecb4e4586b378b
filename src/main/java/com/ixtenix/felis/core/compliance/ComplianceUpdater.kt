/*
 * Sets up the consent library and keeps its consent data in step with config. initializeCompliance
 * configures Compliance once, then pushes uid and country code after config loads. As an Observer
 * of ConfigState it pushes them again on Ready or Cached states. As a ConsentListener it refreshes
 * config when the age-limit preference appears in an update.
 */
package com.ixtenix.felis.core.compliance

import android.content.Context
import androidx.lifecycle.Observer
import com.ixtenix.compliance.api.AdvertisingIdImplementation
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.compliance.api.data.Preference
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.config.domain.RefreshReason
import com.ixtenix.felis.core.countrymanager.CountryManager
import com.ixtenix.felis.core.info.AppBuildType
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.performance.PerformanceTracker
import com.ixtenix.felis.core.util.DeviceUtils
import com.ixtenix.hankislands.mi.R
import compliance.consent.ConsentConfig
import compliance.consent.ConsentListener
import app.debug.LogFormats
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import model.ConsentData
import app.config.ConfigState

class ComplianceUpdater(
    private val context: Context,
    private val countryManager: CountryManager,
    val config: Config,
    val compliance: Compliance,
    private val complianceListener: ComplianceAnalyticsListener,
    private val appInfo: EnvironmentInfo,
    val performanceTracker: PerformanceTracker,
    private val scope: CoroutineScope
) : ConsentListener, Observer<ConfigState> {

    fun initializeCompliance() {
        // Any resource value other than these three exact names, including case variants, disables
        // advertising id lookup.
        val advertisingIdImplementation =
            when (context.resources.getString(R.string.felis_advertising_id_implementation)) {
                "amazon" -> AdvertisingIdImplementation.AMAZON
                "huawei" -> AdvertisingIdImplementation.HUAWEI
                "google" -> AdvertisingIdImplementation.GOOGLE
                else -> AdvertisingIdImplementation.DISABLE
            }

        // Sandbox mode is on for every build type except RELEASE.
        // The uid goes in later with the consent data (updateComplianceState).
        val limitAdTracking = DeviceUtils.isLimitAdTracking(context)
        // Ids and version are left empty here, and tracked is always the inverse of
        // limitAdTracking.
        val complianceConfig = ConsentConfig(
            publisherProvidedId = "",
            consentId = "",
            consentVersion = "",
            appLanguage = appInfo.appLanguage,
            advertisingIdImplementation = advertisingIdImplementation,
            tracked = !limitAdTracking,
            limitAdTracking = limitAdTracking,
            consentListener = complianceListener
        )

        compliance.configure(
            context,
            complianceConfig
        )

        // Consent data is pushed asynchronously and only when config.load() returns non-null, so
        // configure always comes before updateConsentData on this path.
        scope.launch {
            if (config.load() != null) {
                updateComplianceState()
            }
        }
    }

    private suspend fun updateComplianceState() {
        // Uid and country code are read fresh on every call, so each push carries their current
        // values.
        val consentData = ConsentData(appInfo.fetchUid(), countryManager.fetchCountryCode())
        LogFormats.compliance()
        consentData.toString()
        compliance.updateConsentData(consentData)
    }

    companion object {
        /** [initializeCompliance] of [updater], as the start-up supplier calls it. */
        @JvmStatic
        fun initializeCompliance(updater: ComplianceUpdater) = updater.initializeCompliance()
    }

    /**
     * The init, reset and dismiss callbacks take no action in this class.
     */
    override fun onInitialized() {
        // no-op
    }

    override fun onPreferencesUpdated(value: List<Preference>) {
        // Updates that lack the age-limit preference return without doing any work.
        if (!value.contains(Preference.CURRENT_APP_AGE_LIMIT_PASSED_VALUE)) {
            return
        }
        scope.launch {
            if (config.load() != null) {
                // The refresh is skipped when no config has loaded.
                config.refresh(RefreshReason.ComplianceChange)
            }
        }
    }

    override fun onReset() {
        // no-op
    }

    override fun onDismissed() {
        // no-op
    }

    override fun onChanged(value: ConfigState) {
        if (value is ConfigState.Ready || value is ConfigState.Cached) {
            scope.launch {
                // A Ready state always pushes consent data, a Cached state pushes only when
                // config.load() returns non-null, and every other state is ignored.
                if (value !is ConfigState.Cached || config.load() != null) {
                    updateComplianceState()
                }
            }
        }
    }
}
