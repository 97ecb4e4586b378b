/*
 * Replaces the stored non-IAB vendor list and saves the module data, using the same dispatcher and
 * mutex as the persist methods of PersistenceDataControllerImpl.
 */
package com.app.compliance.core.data.internal.persistence

import com.app.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal suspend fun PersistenceDataControllerImpl.persistNonIabVendorList(nonIabVendorList: List<NonIabVendor>): Unit =
    withContext(storageDispatcher) {
      mutex.withLock {
        complianceModuleData.nonIabVendorList = nonIabVendorList
        configFileStorage.saveModuleData(complianceModuleData)
      }
    }
