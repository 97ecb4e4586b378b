/*
 * The reason defaults to null, so an allowed result is written as ComplianceCheckResult(true).
 */
package com.ixtenix.compliance.api.data

/**
 * Result of a compliance check as the app sees it: whether the feature or vendor is allowed and,
 * when not, why.
 */
data class ComplianceCheckResult(
    val allowed: Boolean,
    val reason: FailReason? = null,
) {
    /**
     * Each constant names one kind of refusal: protected mode, an age limit or a missing consent.
     */
    enum class FailReason {
        APP_PROTECTED_MODE_ACTIVE,
        COMPLIANCE_CHECK_AGE_LIMIT_NOT_PASSED,
        REMOTE_PROTECTED_MODE_ACTIVE,
        VENDOR_AGE_LIMIT_NOT_PASSED,
        APP_CONSENT_NOT_GIVEN,
        SYSTEM_CONSENT_NOT_GIVEN,
        VENDOR_CONSENT_NOT_GIVEN,
    }
}
