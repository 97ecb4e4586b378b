/*
 * Two update modes, LOCAL and REMOTE, with no tag attached.
 */
package com.a11.compliance.core.analytics

internal enum class DataUpdateMode {
    LOCAL, REMOTE
}
