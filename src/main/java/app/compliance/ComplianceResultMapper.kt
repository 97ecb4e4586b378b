/*
 * Converts the library's compliance check result into the ixtenix ComplianceCheckResult, which
 * ComplianceWrapper's checker returns for each of its checks.
 */
package app.compliance

import com.ixtenix.compliance.api.data.ComplianceCheckResult
import com.a11.compliance.api.data.ComplianceCheckResult as CComplianceCheckResult

class ComplianceResultMapper {

    fun mapCheckResult(complianceCheckResult: CComplianceCheckResult): ComplianceCheckResult {
        return ComplianceCheckResult(
            allowed = complianceCheckResult.value,
            reason = complianceCheckResult.failReason?.let {
                // The when has no else branch, so a reason added on the library side needs a
                // matching branch here before this compiles.
                when (it) {
                    CComplianceCheckResult.FailReason.APP_PROTECTED_MODE_ACTIVE -> ComplianceCheckResult.FailReason.APP_PROTECTED_MODE_ACTIVE
                    CComplianceCheckResult.FailReason.REMOTE_PROTECTED_MODE_ACTIVE -> ComplianceCheckResult.FailReason.REMOTE_PROTECTED_MODE_ACTIVE
                    CComplianceCheckResult.FailReason.APP_CONSENT_NOT_GIVEN -> ComplianceCheckResult.FailReason.APP_CONSENT_NOT_GIVEN
                    CComplianceCheckResult.FailReason.SYSTEM_CONSENT_NOT_GIVEN -> ComplianceCheckResult.FailReason.SYSTEM_CONSENT_NOT_GIVEN
                    CComplianceCheckResult.FailReason.VENDOR_CONSENT_NOT_GIVEN -> ComplianceCheckResult.FailReason.VENDOR_CONSENT_NOT_GIVEN
                    CComplianceCheckResult.FailReason.COMPLIANCE_CHECK_AGE_LIMIT_NOT_PASSED -> ComplianceCheckResult.FailReason.COMPLIANCE_CHECK_AGE_LIMIT_NOT_PASSED
                    CComplianceCheckResult.FailReason.VENDOR_AGE_LIMIT_NOT_PASSED -> ComplianceCheckResult.FailReason.VENDOR_AGE_LIMIT_NOT_PASSED
                }
            }
        )
    }

}
