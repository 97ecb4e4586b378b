package com.a11.compliance.api.data

/**
 * Compliance check result
 * @param value output value for compliance check
 * @param failReason optional failure reason
 */
public data class ComplianceCheckResult(
    val value: Boolean,
    val failReason: FailReason? = null
)
{
    /**
     * Possible failure reasons
     */
    public enum class FailReason {
        /**
         * Failure reason is caused by application protection
         */
        APP_PROTECTED_MODE_ACTIVE,

        /**
         * Compliance check age limit requirements have not been passed
         */
        COMPLIANCE_CHECK_AGE_LIMIT_NOT_PASSED,

        /**
         * Failure reason is caused by remote protection
         */
        REMOTE_PROTECTED_MODE_ACTIVE,

        /**
         * Failure reason is that advertising vendor age limit requirements have not been passed
         */
        VENDOR_AGE_LIMIT_NOT_PASSED,

        /**
         * Failure reason is because application level consent has not been given
         */
        APP_CONSENT_NOT_GIVEN,

        /**
         * Failure reason is because system level consent has not been given
         */
        SYSTEM_CONSENT_NOT_GIVEN,

        /**
         * Failure reason is because advertising vendor level consent has not been given
         */
        VENDOR_CONSENT_NOT_GIVEN
    }
}
