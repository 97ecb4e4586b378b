/*
 * Tracks an IBA status per ad network in a shared map and builds legislation data for a network.
 * initIbaStatus fixes a network's status on its first call, getIbaStatus reads it back (null
 * before any init), and buildIbaState derives fresh flags from the legislation service each time
 * without touching the map.
 */
package com.ixtenix.inventory.navidad.adapters.external

import com.ixtenix.inventory.api.o7.legislation.AgeGateState
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.adapters.AdapterIbaStatus
import com.ixtenix.inventory.navidad.o7.services.LegislationService
import legislation.LegislationData

val ibaStatusByNetwork: MutableMap<String, AdapterIbaStatus> = HashMap()

fun getIbaStatus(adNetwork: String): AdapterIbaStatus? {
    return ibaStatusByNetwork.get(adNetwork)
}

fun buildIbaState(adNetwork: String, isIba: Boolean, legislationService: LegislationService): LegislationData {
    val isAgeGated = legislationService.ageGateState
    // Any age-gate state other than PASSED counts as child-directed.
    val isChildDirected = legislationService.ageGateState != AgeGateState.PASSED
    val hasIbaConsent = isIba && legislationService.getPolicy(adNetwork).allowed
    return LegislationData(isIba, isAgeGated, isChildDirected, hasIbaConsent)
}

fun initIbaStatus(adNetwork: String, isIba: Boolean, appServices: AppServices) {
    if (!ibaStatusByNetwork.containsKey(adNetwork)) {
        ibaStatusByNetwork.put(adNetwork, AdapterIbaStatus.IBA_NOT_SET)
    }

    // the status is decided only once per network
    if (ibaStatusByNetwork.get(adNetwork) !== AdapterIbaStatus.IBA_NOT_SET) {
        return
    }

    // Policy allowed and isIba true give IBA_SET_TO_TRUE; either one false gives IBA_SET_TO_FALSE,
    // e.g. allowed with isIba false stores false for good.
    ibaStatusByNetwork.put(adNetwork, if (appServices.legislationService.getPolicy(adNetwork).allowed && isIba) AdapterIbaStatus.IBA_SET_TO_TRUE else AdapterIbaStatus.IBA_SET_TO_FALSE)
}
