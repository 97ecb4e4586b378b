/*
 * Declares the single method through which callers obtain a ComplianceChecker.
 */
package compliance2

import com.a11.compliance.api.ComplianceChecker

interface ComplianceCheckerProvider {
    fun getComplianceChecker(): ComplianceChecker
}
