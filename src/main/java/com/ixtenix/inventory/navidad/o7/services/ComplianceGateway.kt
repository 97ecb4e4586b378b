/*
 * Adapts the compliance library to LegislationService. It answers per-network advertising policy,
 * consent records, restriction and age gate state. Fail reasons are turned into labels by
 * ComplianceSwitchMaps using the jurisdiction zone read from the subject data's publisher id.
 */
package com.ixtenix.inventory.navidad.o7.services

import consent.ConsentRecord
import consent.ZonePolicy
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.compliance.api.data.SubjectData
import com.ixtenix.inventory.api.o7.legislation.AgeGateState
import com.ixtenix.inventory.api.o7.legislation.JurisdictionZones

internal class ComplianceGateway(
    private val compliance: Compliance,
) : LegislationService {

    override fun getPolicy(adNetwork: String): ZonePolicy {
        val checker = compliance.getChecker()
        val result = checker.checkAdvertising(adNetwork)
        val consentAgeLimitObeyed = checker.getVendorInfo(adNetwork).infoMap
        // With zone NONE the label is "no-regulation-configuration" even when the check passed.
        val status = ComplianceSwitchMaps.mapFailReason(result.reason, getJurisdictionZones())

        return ZonePolicy(result.allowed, status, consentAgeLimitObeyed)
    }

    /**
     * True when the general ads check fails.
     */
    override fun isRestricted() = !compliance.getChecker().checkAds().allowed

    override fun getConsentRecord(adNetwork: String): ConsentRecord {
        val data = compliance.getSubjectDataProvider()
            .updateSubjectData(SubjectData.ConsentTarget.VendorTarget(adNetwork))
        val status = data?.gender?.firstOrNull().toString()
        // Without subject data the birth year is -1 and the status is the string "null".
        return ConsentRecord(data?.birthYear ?: -1, status)
    }

    /**
     * True only when GDPR applicability is known, either way, and consent has been collected.
     */
    override fun hasConsent(adNetwork: String) =
        compliance.getSubjectDataProvider().getGdprApplies() != null && compliance.isConsentCollected()

    /**
     * A null GDPR flag means UNKNOWN, true means PASSED and false means FAILED.
     */
    override fun getAgeGateState() = when (compliance.getSubjectDataProvider().getGdprApplies()) {
        null -> AgeGateState.UNKNOWN
        true -> AgeGateState.PASSED
        false -> AgeGateState.FAILED
    }

    /**
     * valueOf throws on any id that is not an exact zone name, and runCatching turns that into
     * NONE.
     */
    override fun getJurisdictionZones() =
        runCatching { JurisdictionZones.valueOf(compliance.getSubjectDataProvider().getPublisherId()) }
            .getOrDefault(JurisdictionZones.NONE)
}
