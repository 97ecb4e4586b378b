package com.app.compliance.core.state.updater

import android.content.Context
import android.content.res.AssetManager
import com.a11.compliance.api.service.networking.NetworkRequestType
import com.a11.compliance.api.service.networking.NetworkingService
import com.a11.compliance.core.analytics.Analytics
import com.a11.compliance.core.analytics.DataType
import com.a11.compliance.core.analytics.DataUpdateMode
import com.app.compliance.core.data.internal.persistence.JsonParser2
import com.app.compliance.core.data.internal.persistence.PersistenceDataController
import com.a11.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.app.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.a11.compliance.core.state.RetryUtils
import com.a11.compliance.core.util.AppLogger as Logger2
import app.consent.SubjectContext
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Updates the persisted info about the global vendor list based on what is available
 */
internal class GlobalVendorListUpdater(
    analytics: Analytics,
    private val context: Context,
    private val networkingService: NetworkingService,
    sharedPreferencesDataProvider: SharedPreferencesDataProvider,
    private val persistenceDataController: PersistenceDataController,
    private val jsonParser: JsonParser2,
    private val storageDispatcher: CoroutineDispatcher
) : BaseUpdater(analytics, sharedPreferencesDataProvider, jsonParser) {

    override val updatePart: UpdatePart
        get() = UpdatePart.SECOND
    override val dataType: DataType
        get() = DataType.GDPR_TCF20_GLOBAL_VENDOR_LIST

    /**
     * If a new version of the GlobalVendorList is published then we want to update the local files and versions.
     */
    override suspend fun shouldUpdateState(subjectContext: SubjectContext): Boolean {
        Logger2.debug("GlobalVendorListUpdater:shouldUpdateState")
        // With no collector whose id is "consent_tcf20", this returns false before the bundled
        // list is loaded, so nothing is persisted.
        if (findConsentCollector() == null) {
            Logger2.debug("shouldUpdateState - TCF v2.0 consent tool not present")
            return false
        }

        // Load the bundled global vendor list, but only if the vendorListVersion is null (is not set yet)
        if (persistenceDataController.getGlobalVendorList().vendorListVersion == null) {
            // This must run before the versions below are read, because a list that was never
            // stored has no version to compare.
            persistLocalFile()
        }

        // The policy version is checked first; a higher remote policy version forces an update
        // whatever the list versions are.
        val localTcfPV = persistenceDataController.getGlobalVendorList().tcfPolicyVersion
        // The "as Int?" cast throws if the payload holds any other numeric type, such as Long or
        // Double.
        val remoteTcfPV =
            (findConsentCollector()?.payload?.get("pV")) as Int?
        if (remoteTcfPV != null && remoteTcfPV > localTcfPV) {
            Logger2.debug("GlobalVendorListUpdater:shouldUpdateState = TRUE - localTcfPolicyVersion = $localTcfPV, remoteTcfPolicyVersion = $remoteTcfPV")
            return true
        }

        // Will always be present because we loaded local version
        val localGvlV = persistenceDataController.getGlobalVendorList().vendorListVersion!!
        val remoteGvlV =
            (findConsentCollector()?.payload?.get("gVLV")) as Int?
        if (remoteGvlV != null && remoteGvlV > localGvlV) {
            Logger2.debug("GlobalVendorListUpdater:shouldUpdateState = TRUE - localGvlVersion = $localGvlV, remoteGvlVersion = $remoteGvlV")
            return true
        }
        Logger2.debug("GlobalVendorListUpdater:shouldUpdateState = FALSE - local versions are higher")
        return false
    }

    override suspend fun doUpdate(subjectContext: SubjectContext): DataUpdateMode {
        Logger2.debug("GlobalVendorListUpdater:doUpdate")

        // The URL is re-read on every attempt. A missing URL makes the block throw inside the
        // retry.
        val stream: InputStream? = RetryUtils.retryWithBackoff {
            val remoteUrl = getRemoteGvlUrl()
            networkingService.fetch(NetworkRequestType.GET, remoteUrl!!)
        }

        // A null stream or an unparsable body throws here, so nothing is persisted and the stored
        // list stays as it was.
        val data = parseStream(stream!!, GlobalVendorList::class.java)!!

        persistenceDataController.persistGlobalVendorListData(data)
        return DataUpdateMode.REMOTE
    }

    /**
     * URL of the remote global vendor list from the TCF consent collector's payload.
     */
    private fun getRemoteGvlUrl(): String? =
        findConsentCollector()?.payload?.let { it["gVLU"] as String }

    fun findConsentCollector(): SubjectPreferenceCollector? {
        // Returns null when the config has no collectors list. Otherwise the first collector with
        // the matching id wins.
        val collectors = persistenceDataController.getComplianceModuleConfig().subjectPreferenceCollectors ?: return null
        for (c in collectors) {
            if (c.id == "consent_tcf20") {
                return c
            }
        }
        return null
    }

    /**
     * Reads the global vendor list packaged in the assets and persists it. Used while no vendor list version
     * has been stored yet; later updates download the list.
     */
    private suspend fun persistLocalFile() {
        // The asset read and persistence run on storageDispatcher, off the caller's thread.
        withContext(storageDispatcher) {
            val fileText = readFile(context.resources.assets, "globalVendorList.json")

            val data =
                jsonParser.fromJson(GlobalVendorList::class.java, fileText) as GlobalVendorList

            persistenceDataController.persistGlobalVendorListData(data)
        }
    }

    /**
     * Read a file from the assets
     */
    private fun readFile(assets: AssetManager, fileName: String): String {
        // use closes the asset stream even though the function returns from inside the block.
        assets.open(fileName).use { inputStream ->
            // Create a BufferedReader to read the InputStream using UTF-8 encoding
            val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))

            // Use a Kotlin extension function to read the whole text into a single string
            return reader.readText()
        }
    }
}
