/*
 * Base for regulation-specific checkers that resolves consent for vendors outside the IAB list,
 * using the data store and stores it passes to BaseComplianceChecker.
 */
package com.a11.compliance.core.checker.regulation

import com.a11.compliance.core.checker.BaseComplianceChecker
import com.evvavex.core.data.advertisingid.AdvertisingIdInfoManager
import com.app.compliance.core.data.internal.persistence.PersistenceDataController
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import consent.evaluator.EvaluatorFactory

abstract class RegulationComplianceChecker(
    advertisingIdInfoManager: AdvertisingIdInfoManager,
    dataStore: PersistenceDataController,
    preferences: SharedPreferencesDataProvider,
    evaluatorFactory: EvaluatorFactory,
) : BaseComplianceChecker(
    advertisingIdInfoManager,
    dataStore,
    preferences,
    evaluatorFactory,
) {

    /**
     * A null id is allowed. Otherwise the first list entry with a matching id decides, if its
     * consent is non-null; without one, only the names below are allowed. For example, "YouTube"
     * with no entry gives true, an unlisted "Foo" gives false, and a "Firebase" entry with consent
     * false gives false.
     */
    fun isNonIabVendorAllowed(vendorId: String?): Boolean {
        return when (vendorId) {
            null -> true
            else -> {
                val vendor = dataStore.getNonIabVendorList()
                    .firstOrNull { it.id == vendorId }
                // If explicit consent exists use it; otherwise apply default allow list
                vendor?.consent
                    ?: when (vendorId) {
                        "Gamecenter",
                        "DreamingOf13plus",
                        "Firebase",
                        "AppsFlyer",
                        "Subscription",
                        "Outfit7",
                        "Singular",
                        "YouTube",
                            -> true

                        else -> false
                    }
            }
        }
    }

}
