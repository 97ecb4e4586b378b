/*
 * Keeps one ComplianceModuleData instance in memory, loaded lazily from ComplianceModuleStore, and
 * serves all reads from it. Each persist method switches to storageDispatcher, takes the mutex,
 * updates fields of that shared instance in place and saves the whole object back to the store, so
 * writes run one at a time while reads take no lock. A preference payload is split: module data
 * goes to the store, and its local storage entries go to SharedPreferencesDataProvider.
 * Construction starts a background preload of the data.
 */
package com.app.compliance.core.data.internal.persistence

import app.compliance3.ComplianceModuleStore
import com.a11.compliance.core.data.internal.persistence.model.ComplianceModuleConfig
import com.a11.compliance.core.data.internal.persistence.model.ComplianceModuleData
import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorPayload
import com.app.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.app.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.a11.compliance.core.util.AppLogger as Logger2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class PersistenceDataControllerImpl(
  internal val configFileStorage: ComplianceModuleStore,
  private val sharedPreferencesDataProvider: SharedPreferencesDataProvider,
  private val jsonParser: JsonParser2,
  scope: CoroutineScope,
  internal val storageDispatcher: CoroutineDispatcher
) : PersistenceDataController {

  /**
   * Makes every read-modify-save of complianceModuleData run one at a time, across the persist
   * methods here and the persistNonIabVendorList extension.
   */
  internal val mutex: Mutex = Mutex()
  /**
   * Loaded once on first access; the default lazy is synchronized, so concurrent callers wait for
   * the single load, and runBlocking makes that first access block the calling thread until
   * loadModuleData returns.
   */
  private val complianceDataLazy: ComplianceModuleData by lazy {
    runBlocking(storageDispatcher) {
      configFileStorage.loadModuleData()
    }
  }

  init {
    // Touching complianceModuleData here starts the load on storageDispatcher at construction
    // time, and the log reports how many milliseconds it took.
    scope.launch(storageDispatcher) {
      val start = System.currentTimeMillis()
      complianceModuleData
      val end = System.currentTimeMillis()
      Logger2.debug("Preloading PersistenceDataControllerImpl took ${end - start} ms")
    }
  }

  override fun getConfigJson(): String {
    return jsonParser.toJson(ComplianceModuleConfig::class.java, getComplianceModuleConfig())
  }

  override suspend fun persistComplianceModuleConfig(config: ComplianceModuleConfig): Unit =
      withContext(storageDispatcher) {
        mutex.withLock {
          complianceModuleData.config = config
          configFileStorage.saveModuleData(complianceModuleData)
        }
      }

  override fun getComplianceModuleConfig(): ComplianceModuleConfig {
    return complianceModuleData.config
  }

  override fun getNonIabVendorList(): List<NonIabVendor> {
    // A null stored list yields a new empty list instead of null.
    return complianceModuleData.nonIabVendorList ?: ArrayList()
  }

  override fun getPreferenceCollectorPayload(): PreferenceCollectorPayload {
    val config: ComplianceModuleConfig = getComplianceModuleConfig()
    val nonIabVendors = getNonIabVendorList()

    val localStorage = sharedPreferencesDataProvider.getAllPreferences()

    val globalVendorList = getGlobalVendorList()

    // toMutableMap puts the subject preferences into a new map; a null value stays null through
    // the safe call.
    return PreferenceCollectorPayload(
        config.activeRegulation,
        config.complianceModuleVersion,
        config.subjectPreferenceCollectors,
        config.subjectPreferences?.toMutableMap(),
        config.complianceChecks,
        nonIabVendors,
        localStorage.filterValues { it != null }.mapValues { it.value!! },
        globalVendorList
    )
  }

  override fun getGlobalVendorList(): GlobalVendorList {
    return complianceModuleData.globalVendorList
  }

  override suspend fun persistGlobalVendorListData(globalVendorList: GlobalVendorList): Unit =
      withContext(storageDispatcher) {
        mutex.withLock {
          complianceModuleData.globalVendorList = globalVendorList
          configFileStorage.saveModuleData(complianceModuleData)
        }
      }

  override suspend fun persistPreferenceCollectorPayload(preferenceCollectorPayload: PreferenceCollectorPayload): Unit =
      withContext(storageDispatcher) {
        Logger2.debug("persistPreferenceCollectorPayload: $preferenceCollectorPayload")
        mutex.withLock {
          // A null vendor list or global vendor list in the payload keeps the stored value; only
          // non-null ones replace it.
          preferenceCollectorPayload.nonIabVendors?.also {
            complianceModuleData.nonIabVendorList = it
          }
          // Only the subject preferences of the payload's config are taken over
          val config = ComplianceModuleConfig(
              preferenceCollectorPayload.activeRegulation,
              preferenceCollectorPayload.complianceModuleVersion,
              preferenceCollectorPayload.subjectPreferenceCollectors,
              preferenceCollectorPayload.subjectPreferences,
              preferenceCollectorPayload.complianceChecks,
          )
          complianceModuleData.config.subjectPreferences = config.subjectPreferences

          preferenceCollectorPayload.globalVendorList?.let {
            complianceModuleData.globalVendorList = it
          }
          configFileStorage.saveModuleData(complianceModuleData)
        }
        // Local storage is written after the mutex is released and is not part of the saved module
        // data; a null map skips this step.
        preferenceCollectorPayload.localStorage?.let { localPrefsList ->
          sharedPreferencesDataProvider.writeValues(
              sharedPreferencesDataProvider.publicSharedPreferences,
              sharedPreferencesDataProvider.privateSharedPreferences,
              sharedPreferencesDataProvider.specificPreferencesMap,
              localPrefsList,
          )
        }
      }

  /**
   * Every getter and persist call works on this one lazily loaded instance, which the writers
   * change in place.
   */
  internal val complianceModuleData
    get() = complianceDataLazy
}
