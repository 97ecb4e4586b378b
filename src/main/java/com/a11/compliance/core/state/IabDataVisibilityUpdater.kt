/*
 * Keeps the IAB TCF preference group private unless several conditions hold, and always keeps the
 * US privacy string group private. update() runs on this class's own scope: it reads the
 * limit-ad-tracking flag on the Default dispatcher, then switches to Main to get the compliance
 * checker and the stored compliance mode. If every migration condition holds, the checker type
 * decides the TCF visibility. Otherwise both groups are written as PRIVATE.
 */
package com.a11.compliance.core.state

import com.a11.compliance.api.ComplianceChecker
import com.a11.compliance.core.analytics.ComplianceMode
import com.a11.compliance.core.checker.regulation.CcpaComplianceChecker
import com.a11.compliance.core.checker.regulation.GdprComplianceChecker
import com.evvavex.core.data.advertisingid.AdvertisingIdInfoManager
import com.a11.compliance.core.data.internal.sharedpreferences.GroupVisibility
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferenceGroup
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.a11.compliance.core.util.AppLogger as Logger2
import compliance2.ComplianceCheckerProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class IabDataVisibilityUpdater(
    private val advertisingIdInfoManager: AdvertisingIdInfoManager,
    private val checkerFactory: ComplianceCheckerProvider,
    private val sharedPreferencesDataProvider: SharedPreferencesDataProvider
) : CoroutineScope {
    /**
     * Combines the Default dispatcher with this instance's single job, so every coroutine launched
     * by update() shares one parent.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    /**
     * This is only read through the getter above, so it is already set by the time update()
     * launches anything.
     */
    private val job  = Job()

    /**
     * Returns true only when advertising id info is present and has limit-ad-tracking enabled. A
     * null info is treated as no opt-out.
     */
    private suspend fun isSystemOptOut(): Boolean {
        val advertisingIdInfo = advertisingIdInfoManager.requireAdvertisingIdInfo()
        return advertisingIdInfo?.isLimitAdTrackingEnabled ?: false
    }

    private fun migrateAll(visibility: GroupVisibility) {
        migrateGdprTcf(visibility)
        migrateCcpaPrivacyString()
    }

    /**
     * Only a GDPR checker makes TCF data PUBLIC. A CCPA checker or any other checker keeps it
     * PRIVATE, and every branch keeps the US privacy string PRIVATE.
     */
    private fun migrateBasedOnChecker(checker: ComplianceChecker) {
        Logger2.debug("IabDataVisibilityUpdater migrateBasedOnChecker - checker = ${checker::class.simpleName}")
        when (checker) {
            is GdprComplianceChecker -> {
                migrateGdprTcf(GroupVisibility.PUBLIC)
                migrateCcpaPrivacyString()
            }
            is CcpaComplianceChecker -> {
                migrateGdprTcf(GroupVisibility.PRIVATE)
                migrateCcpaPrivacyString()
            }
            else -> {
                migrateGdprTcf(GroupVisibility.PRIVATE)
                migrateCcpaPrivacyString()
            }
        }
    }

    // The US privacy string is always kept private.
    private fun migrateCcpaPrivacyString() {
        Logger2.debug("IabDataVisibilityUpdater migrateCcpaPrivacyString - visibility = PRIVATE")
        sharedPreferencesDataProvider.setGroupVisibility(SharedPreferenceGroup.IAB_US_PRIVACY_STRING, GroupVisibility.PRIVATE)
    }

    private fun migrateGdprTcf(visibility: GroupVisibility) {
        Logger2.debug("IabDataVisibilityUpdater migrateGdprTcf - visibility = ${visibility.name}")
        sharedPreferencesDataProvider.setGroupVisibility(SharedPreferenceGroup.IAB_TCF, visibility)
    }

    fun update() {
        Logger2.debug("IabDataVisibilityUpdater - update")
        launch {
            // The opt-out flag comes from a suspend call on the Default dispatcher. The checker
            // lookup, the mode read and the visibility writes then happen on Main.
            val systemOptOutLimit = isSystemOptOut()
            withContext(Dispatchers.Main) {
                val checker = checkerFactory.getComplianceChecker()

                // All three conditions must hold. For example, if the age limit has passed and the
                // mode is UNPROTECTED but ad tracking is limited, both groups become PRIVATE.
                val shouldMigrate = checker.checkAgeLimitPassed().value
                        && sharedPreferencesDataProvider.getComplianceMode() == ComplianceMode.UNPROTECTED
                        && !systemOptOutLimit

                if (!shouldMigrate) {
                    migrateAll(GroupVisibility.PRIVATE)
                } else {
                    migrateBasedOnChecker(checker)
                }
            }
        }
    }
}
