/*
 * Turns a compliance check fail reason into a fixed text label. Some reasons, consent ones above
 * all, get a different label for each jurisdiction zone.
 */
package com.ixtenix.inventory.navidad.o7.services

import com.ixtenix.compliance.api.data.ComplianceCheckResult
import com.ixtenix.inventory.api.o7.legislation.JurisdictionZones

internal class ComplianceSwitchMaps {
    companion object {
        /** Maps a compliance fail reason to its reason label for the given jurisdiction zone. */
        fun mapFailReason(
            failReason: ComplianceCheckResult.FailReason?,
            jurisdictionZone: JurisdictionZones,
        ): String? {
            // This check comes before the reason, so zone NONE returns this label even for a null
            // reason.
            if (jurisdictionZone == JurisdictionZones.NONE) {
                return "no-regulation-configuration"
            }
            return when (failReason) {
                // A null reason, meaning nothing failed, gives no label.
                null -> null
                ComplianceCheckResult.FailReason.APP_PROTECTED_MODE_ACTIVE -> "app-protected-mode"
                ComplianceCheckResult.FailReason.REMOTE_PROTECTED_MODE_ACTIVE -> "remote-protected-mode"
                // App consent depends on the zone: CCPA gives "no-ccpa-consent", COPPA or ROTW
                // give "iba-opt-out-settings", and GDPR falls to "other".
                ComplianceCheckResult.FailReason.APP_CONSENT_NOT_GIVEN -> when (jurisdictionZone) {
                    JurisdictionZones.CCPA -> "no-ccpa-consent"
                    JurisdictionZones.COPPA, JurisdictionZones.ROTW -> "iba-opt-out-settings"
                    else -> "other"
                }

                // Vendor consent labels only GDPR and LGPD; CCPA here gives "other".
                ComplianceCheckResult.FailReason.VENDOR_CONSENT_NOT_GIVEN -> when (jurisdictionZone) {
                    JurisdictionZones.GDPR -> "no-gdpr-consent"
                    JurisdictionZones.LGPD -> "no-lgpd-consent"
                    else -> "other"
                }

                ComplianceCheckResult.FailReason.SYSTEM_CONSENT_NOT_GIVEN -> "iba-opt-out-phone"
                ComplianceCheckResult.FailReason.VENDOR_AGE_LIMIT_NOT_PASSED -> "vendor-age-gate-failed"
                ComplianceCheckResult.FailReason.COMPLIANCE_CHECK_AGE_LIMIT_NOT_PASSED -> "age-gate-failed"
            }
        }
    }
}
