/*
 * Defines the storage contract for the compliance module: synchronous reads of the config, vendor
 * lists and an assembled preference collector payload, and suspending writes that persist them.
 * getConfigJson gives the current config as JSON, and the payload getter combines the other reads
 * into one object.
 */
package com.app.compliance.core.data.internal.persistence

import com.a11.compliance.core.data.internal.persistence.model.ComplianceModuleConfig
import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorPayload
import com.app.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.app.compliance.core.data.internal.persistence.model.tcf.NonIabVendor

interface PersistenceDataController {

  fun getComplianceModuleConfig(): ComplianceModuleConfig

  suspend fun persistComplianceModuleConfig(config: ComplianceModuleConfig): Unit

  fun getConfigJson(): String

  fun getNonIabVendorList(): List<NonIabVendor>

  fun getPreferenceCollectorPayload(): PreferenceCollectorPayload

  fun getGlobalVendorList(): GlobalVendorList

  suspend fun persistGlobalVendorListData(globalVendorList: GlobalVendorList): Unit

  /***
   * save preference collector payload locally
   * */
  suspend fun persistPreferenceCollectorPayload(preferenceCollectorPayload: PreferenceCollectorPayload): Unit
}
