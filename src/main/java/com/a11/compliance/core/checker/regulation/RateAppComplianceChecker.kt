/*
 * Specializes the opt-out compliance checker for one regulation. Screen recording is always
 * reported as allowed. Rate-app is decided by the inherited createResultForCheck lookup for the
 * RATE_APP entry, with false passed as the default.
 */
package com.a11.compliance.core.checker.regulation

import com.a11.compliance.api.data.ComplianceCheckResult
import com.evvavex.core.data.advertisingid.AdvertisingIdInfoManager
import com.app.compliance.core.data.internal.persistence.PersistenceDataController
import com.a11.compliance.core.data.internal.persistence.model.ComplianceChecks
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import consent.evaluator.EvaluatorFactory

internal class RateAppComplianceChecker constructor(
    advertisingIdInfoManager: AdvertisingIdInfoManager,
    dataController: PersistenceDataController,
    sharedPreferencesData: SharedPreferencesDataProvider,
    evaluatorFactory: EvaluatorFactory
) : OptOutComplianceChecker(advertisingIdInfoManager, dataController, sharedPreferencesData, evaluatorFactory) {

    /**
     * Returns a passing result unconditionally, without consulting stored checks or evaluators.
     */
    override fun checkScreenRecording(): ComplianceCheckResult {
        return ComplianceCheckResult(true)
    }

    override fun checkRateApp(tag: String): ComplianceCheckResult {
        return createResultForCheck(ComplianceChecks.RATE_APP, defaultValue = false)
    }
}
