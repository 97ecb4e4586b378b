/*
 * Three analytics data kinds, each carrying its own string tag.
 */
package com.a11.compliance.core.analytics

internal enum class DataType(val tag: String) {
    PREFERENCE_COLLECTOR_WEBAPP_BUNDLE("bundle"),
    COMPLIANCE_MODULE_PAYLOAD("payload"),
    GDPR_TCF20_GLOBAL_VENDOR_LIST("")
}
