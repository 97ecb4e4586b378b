/*
 * Picks and builds the ComplianceChecker for the regulation currently in force.
 * getComplianceChecker reads the compliance mode from shared preferences first. Unless protected
 * mode is on, it then reads the active regulation from the persisted module config and maps the
 * result to one checker class. Every checker receives the same advertising-id, persistence,
 * preferences and evaluator dependencies given to this constructor, while the settings repository
 * goes only to the protected-mode checker.
 */
package compliance2

import com.a11.compliance.api.ComplianceChecker
import com.evvavex.core.ComplianceSettingsRepository
import com.a11.compliance.core.analytics.ComplianceMode
import com.a11.compliance.core.checker.regulation.AppProtectedModeComplianceChecker
import com.a11.compliance.core.checker.regulation.CcpaComplianceChecker
import com.a11.compliance.core.checker.regulation.ExcludedVendorComplianceChecker
import com.a11.compliance.core.checker.regulation.GdprComplianceChecker
import com.a11.compliance.core.checker.regulation.OptOutComplianceChecker
import com.a11.compliance.core.checker.regulation.RateAppComplianceChecker
import com.a11.compliance.core.checker.regulation.VendorConsentComplianceChecker
import com.evvavex.core.data.advertisingid.AdvertisingIdInfoManager
import com.app.compliance.core.data.internal.persistence.PersistenceDataController
import com.a11.compliance.core.data.internal.persistence.model.Regulations
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import consent.evaluator.EvaluatorFactory

class ComplianceCheckerFactory(
    val complianceSettingsRepository: ComplianceSettingsRepository,
    val advertisingIdInfoManager: AdvertisingIdInfoManager,
    val persistenceDataController: PersistenceDataController,
    val sharedPreferencesDataProvider: SharedPreferencesDataProvider,
    val evaluatorFactory: EvaluatorFactory
) : ComplianceCheckerProvider {

    override fun getComplianceChecker(): ComplianceChecker {
        // Protected mode overrides any stored regulation: with mode PROTECTED and GDPR active,
        // regulations becomes DEFAULT and an AppProtectedModeComplianceChecker is returned. A null
        // activeRegulation also falls back to DEFAULT. Both sources are read on every call, and
        // each call builds a new checker from the current stored state.
        val regulations = if (sharedPreferencesDataProvider.getComplianceMode() == ComplianceMode.PROTECTED) {
            Regulations.DEFAULT
        } else {
            persistenceDataController.getComplianceModuleConfig().activeRegulation ?: Regulations.DEFAULT
        }

        // The when is used as a value with no else branch, so it covers every Regulations
        // constant, and a new constant needs a branch here. Checker class names do not follow
        // regulation names, so PIPL, LGPD, COPPA and ROTW are tied to their checkers only by this
        // table.
        return when (regulations) {
            Regulations.PIPL -> ExcludedVendorComplianceChecker(
                advertisingIdInfoManager,
                persistenceDataController,
                sharedPreferencesDataProvider,
                evaluatorFactory
            )
            Regulations.GDPR -> GdprComplianceChecker(
                advertisingIdInfoManager,
                persistenceDataController,
                sharedPreferencesDataProvider,
                evaluatorFactory
            )
            Regulations.LGPD -> VendorConsentComplianceChecker(
                advertisingIdInfoManager,
                persistenceDataController,
                sharedPreferencesDataProvider,
                evaluatorFactory
            )
            Regulations.COPPA -> OptOutComplianceChecker(
                advertisingIdInfoManager,
                persistenceDataController,
                sharedPreferencesDataProvider,
                evaluatorFactory
            )
            Regulations.CCPA -> CcpaComplianceChecker(
                advertisingIdInfoManager,
                persistenceDataController,
                sharedPreferencesDataProvider,
                evaluatorFactory
            )
            Regulations.ROTW -> RateAppComplianceChecker(
                advertisingIdInfoManager,
                persistenceDataController,
                sharedPreferencesDataProvider,
                evaluatorFactory
            )
            // This is the only branch that also passes complianceSettingsRepository, as the first
            // argument.
            Regulations.DEFAULT -> AppProtectedModeComplianceChecker(
                complianceSettingsRepository,
                advertisingIdInfoManager,
                persistenceDataController,
                sharedPreferencesDataProvider,
                evaluatorFactory
            )
        }
    }
}
