/*
 * Read-only queries about legal restrictions: policy lookup per zone, a global restriction flag,
 * consent records and consent checks by string key, the age gate state and the jurisdiction zones.
 */
package com.ixtenix.inventory.navidad.o7.services;

import com.ixtenix.inventory.api.o7.legislation.AgeGateState;
import com.ixtenix.inventory.api.o7.legislation.JurisdictionZones;

import consent.ConsentRecord;
import consent.ZonePolicy;

public interface LegislationService {
    ZonePolicy getPolicy(String zone);
    boolean isRestricted();
    ConsentRecord getConsentRecord(String consentType);
    boolean hasConsent(String consentId);
    AgeGateState getAgeGateState();
    JurisdictionZones getJurisdictionZones();
}
