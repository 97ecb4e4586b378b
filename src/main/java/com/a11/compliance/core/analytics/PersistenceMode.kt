/*
 * Two persistence modes, each carrying a hyphenated tag string.
 */
package com.a11.compliance.core.analytics

internal enum class PersistenceMode(val tag: String) {
    FILE_ACCESS("file-access"),
    JSON_PARSE("json-parse")
}
