/*
 * Supplies subject data to the compliance API from stored user preferences, gated by the current
 * compliance checker. The publisher id comes from the persisted module config, and the applies
 * flag comes from the checker's age-limit check. Subject data is released for a consent target
 * only when that target's check passes.
 */
package privacy

import compliance2.ComplianceCheckerProvider
import com.a11.compliance.api.data.ComplianceCheckResult
import com.a11.compliance.api.data.SubjectData
import com.a11.compliance.core.checker.BaseComplianceChecker
import com.app.compliance.core.data.internal.persistence.PersistenceDataController
import com.a11.compliance.core.data.internal.persistence.model.ComplianceChecks
import com.a11.compliance.core.util.AppLogger as Logger2
import compliance.userdata.ComplianceUserData

class SubjectDataSource(
    private val internalSubjectPreferenceData: ComplianceUserData,
    private val dataController: PersistenceDataController,
    private val checkerFactory: ComplianceCheckerProvider,
) : com.a11.compliance.api.data.SubjectDataSource {

    /**
     * Falls back to "DEFAULT" when no regulation is active.
     */
    override val publisherId: String get() =
        dataController.getComplianceModuleConfig().activeRegulation?.name ?: "DEFAULT"

    /**
     * Requires the checker to be a BaseComplianceChecker; any other type makes this cast throw.
     */
    override fun getGdprApplies(): Boolean? =
        (checkerFactory.getComplianceChecker() as BaseComplianceChecker).evaluateCheck(ComplianceChecks.AGE_LIMIT_PASSED)

    /**
     * Returns the subject's birth year and gender only when the check for this target passes,
     * otherwise null.
     */
    override fun updateSubjectData(requester: SubjectData.ConsentTarget): SubjectData? {
        val checker = checkerFactory.getComplianceChecker()
        // Internal targets use the internal data-sharing check, and vendor targets are checked by
        // their vendorId.
        val checkResult: ComplianceCheckResult = when (requester) {
            is SubjectData.ConsentTarget.InternalTarget -> checker.checkInternalUserDataSharingAllowed()
            is SubjectData.ConsentTarget.VendorTarget -> checker.checkVendorAllowed(requester.vendorId)
        }
        // Birth year and gender are read even when the check fails and the data is then dropped.
        val subjectData = SubjectData(
            birthYear = internalSubjectPreferenceData.getBirthYear(),
            gender = internalSubjectPreferenceData.getGender()
        )
        return (if (checkResult.value) subjectData else null).also {
            Logger2.debug("SubjectData = $this")
        }
    }
}
