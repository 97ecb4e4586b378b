/*
 * Persists compliance module data as JSON in a single file under the app's files directory and
 * reads it back. When the file is missing, empty or unreadable, it falls back to a bundled asset.
 * saveModuleData serialises and writes the data, first putting stored subject preferences in place
 * of an empty value so that a save keeps them. loadModuleData reads and parses the file; failing
 * that, it picks the PIPL or age-gate default asset by config and stamps the device country into
 * the first collector's payload. Both raw file accesses hold one ReentrantLock, and file and JSON
 * errors go to analytics, except those on the default-asset path.
 */
package app.compliance3

import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import androidx.annotation.WorkerThread
import androidx.core.os.ConfigurationCompat
import com.evvavex.core.ComplianceSettingsRepository
import com.a11.compliance.core.analytics.Analytics
import com.a11.compliance.core.analytics.PersistenceErrorEvent
import com.a11.compliance.core.analytics.PersistenceMode
import com.app.compliance.core.data.internal.persistence.JsonParser2 as JsonParser
import com.a11.compliance.core.data.internal.persistence.model.ComplianceModuleData
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.jvm.Throws

internal class ComplianceModuleStore(
    private val jsonParser: JsonParser,
    private val analytics: Analytics,
    private val context: Context,
    private val complianceSettingsRepository: ComplianceSettingsRepository
) {

    /**
     * Held only around the raw read and write, so a read never overlaps a write; the merge in
     * saveModuleData runs outside it.
     */
    private val fileLock = ReentrantLock()

    @WorkerThread
    fun saveModuleData(complianceModuleData: ComplianceModuleData) {
        val oldUserPreferences = complianceModuleData.config.subjectPreferences

        // Only an empty, non-null value triggers the merge, and null is written as is. Example:
        // saving an empty list while the file holds two preferences writes those two. When no file
        // exists, the defaults' preferences are used if they are non-empty.
        if (oldUserPreferences != null && oldUserPreferences.isEmpty()) {
            val savedModuleData = loadModuleData().config.subjectPreferences
            if (!savedModuleData.isNullOrEmpty()) {
                complianceModuleData.config.subjectPreferences = savedModuleData
            }
        }

        // A serialisation error is reported with 1 and skips the write entirely.
        val json = try {
            jsonParser.toJson(ComplianceModuleData::class.java, complianceModuleData)
        } catch (e: IOException) {
            // trySend does not suspend, and nothing is sent when the channel is null.
            analytics.channel?.trySend(
                PersistenceErrorEvent(PersistenceMode.JSON_PARSE, e, jsonParser, 1)
            )
            null
        }

        if (json != null) {
            try {
                writeModuleJson(json)
            } catch (io: IOException) {
                analytics.channel?.trySend(
                    PersistenceErrorEvent(PersistenceMode.FILE_ACCESS, io, jsonParser, 1)
                )
            }
        }
    }

    @WorkerThread
    fun loadModuleData(): ComplianceModuleData {
        val moduleJson = try {
            readModuleJson()
        } catch (e: IOException) {
            // Load errors go through analytics.send with 0, unlike the trySend calls with 1 on the
            // save path.
            analytics.send(PersistenceErrorEvent(PersistenceMode.FILE_ACCESS, e, jsonParser, 0))
            null
        }

        // Null here means the file was absent, empty or failed to read.
        if (moduleJson != null) {
            val loadedModuleData = try {
                jsonParser.fromJson(ComplianceModuleData::class.java, moduleJson)
            } catch (e: IOException) {
                analytics.send(PersistenceErrorEvent(PersistenceMode.JSON_PARSE, e, jsonParser, 0))
                null
            }

            // A null parse result also falls through to the defaults.
            if (loadedModuleData != null) {
                return loadedModuleData
            }
        }

        val assetManager = context.resources.assets
        // Which bundled default is used depends only on whether PIPL is enabled in the settings
        // config.
        val defaultComplianceSPCConfig = if (complianceSettingsRepository.config.piplEnabled) {
            DEFAULT_PIPL_CONSENT_SPC
        } else {
            DEFAULT_AGE_GATE_SPC
        }

        // Errors from opening or parsing the asset are not caught here and reach the caller.
        val defaultPiplConsentSpcConfig = readAsset(assetManager, defaultComplianceSPCConfig)

        // A null parse of the asset returns an empty ComplianceModuleData with no country stamped.
        val complianceModuleData =
            jsonParser.fromJson(ComplianceModuleData::class.java, defaultPiplConsentSpcConfig)
                ?: return ComplianceModuleData()

        complianceModuleData.run {
            // Only the first collector gets a country code, and only when that collector has a
            // payload.
            config.subjectPreferenceCollectors?.get(0)?.payload?.let { payload ->
                // A device can have several locales; fall back to the default locale when the list is empty.
                val locales =
                    ConfigurationCompat.getLocales(Resources.getSystem().configuration)
                val country = if (locales.isEmpty) {
                    Locale.getDefault().country
                } else {
                    // The first system locale wins; for example, a device listing fr-CA and then
                    // en-US yields CA.
                    checkNotNull(locales.get(0)).country
                }

                // Moshi reads JSON objects into mutable maps.
                (payload as MutableMap<String, Any>)["countryCode"] = country
            }
        }

        return complianceModuleData
    }

    @Throws(IOException::class)
    fun writeModuleJson(moduleJson: String) {
        // FileWriter truncates the file, so each save replaces the whole content rather than
        // appending.
        File(context.filesDir, FILE_COMPLIANCE_MODULE_DATA).apply {
            fileLock.withLock {
                BufferedWriter(FileWriter(this)).use {
                    it.write(moduleJson)
                }
            }
        }
    }

    @Throws(IOException::class)
    fun readModuleJson() = File(
        context.filesDir,
        FILE_COMPLIANCE_MODULE_DATA
    ).run {
        // A missing file gives null instead of throwing, while other IOExceptions reach
        // loadModuleData.
        fileLock.withLock {
            try {
                BufferedReader(FileReader(this)).use { it.readText() }
            } catch (e: FileNotFoundException) {
                null
            }?.ifEmpty {
                // An empty file is treated like a missing one, so loadModuleData falls back to the
                // defaults.
                null
            }
        }
    }

    /**
     * Reads the whole asset as UTF-8 text and closes the stream when done.
     */
    fun readAsset(assets: AssetManager, filename: String): String =
        assets.open(filename).bufferedReader().use { it.readText() }

    /**
     * The data file name is resolved against filesDir, and the JSON names against the app's
     * assets.
     */
    companion object {
        private const val FILE_COMPLIANCE_MODULE_DATA = "complianceModuleJson.data"
        private const val DEFAULT_AGE_GATE_SPC = "defaultAgeGateSPC.json"
        private const val DEFAULT_PIPL_CONSENT_SPC = "defaultPiplConsentSPC.json"
    }
}
