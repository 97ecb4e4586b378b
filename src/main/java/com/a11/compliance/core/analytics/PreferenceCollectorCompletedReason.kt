/*
 * Reason attached to pref-collector-completed events; the tag fills param5.
 */
package com.a11.compliance.core.analytics

enum class PreferenceCollectorCompletedReason(val tag: String?) {
    USER_CLOSED("user-closed"),
    STANDARD(null)
}
