/*
 * Each value equals its constant's name, so a stored reason can be read back by either valueOf or
 * a match on value.
 */
package com.ixtenix.felis.core.config.domain

/**
 * Why the remote config is refreshed. [value] is what the preferences store for a pending
 * refresh and what the request reports (ForceRefresh is not reported).
 */
enum class RefreshReason(val value: String) {
    ComplianceChange("ComplianceChange"),
    Crash("Crash"),
    ForceRefresh("ForceRefresh");

    fun serialize(): String = value
}
