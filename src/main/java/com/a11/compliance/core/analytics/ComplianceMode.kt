package com.a11.compliance.core.analytics

import androidx.annotation.Keep

/**
 * Describe if module in protected or unprotected mode.
 */
@Keep
enum class ComplianceMode(val tag: String?) {
    PROTECTED("protected"),
    UNPROTECTED(null)
}
