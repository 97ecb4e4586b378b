/*
 * Keeps the preference-collector web bundle current by choosing between the version packaged with
 * the app and a newer zip listed in the compliance module config. Both shouldUpdateState and
 * doUpdate first seed the stored bundle version. They then compare it against the packaged
 * constant and against the highest collector version found in the config. A remote update fetches
 * the zip through the networking service, clears and refills the appcompliance folder under
 * internal storage, and only then records the new version. The ready flag, the remote-available
 * flag and the version in shared preferences are the state each path leaves behind.
 */
package com.app.compliance.core.state.updater

import android.content.Context
import app.consent.SubjectContext
import com.a11.compliance.api.service.networking.NetworkRequestType
import com.a11.compliance.api.service.networking.NetworkingService
import com.a11.compliance.core.analytics.Analytics
import com.a11.compliance.core.analytics.DataType
import com.a11.compliance.core.analytics.DataUpdateMode
import com.a11.compliance.core.analytics.PersistenceErrorEvent
import com.app.compliance.core.data.internal.persistence.PersistenceDataController
import com.app.compliance.core.data.internal.persistence.JsonParser2
import com.a11.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.a11.compliance.core.data.internal.sharedpreferences.ComplianceInternalDataPreferenceKeys
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.a11.compliance.core.state.RetryException
import com.a11.compliance.core.state.RetryUtils
import com.a11.compliance.core.state.SemanticVersionComparator
import com.a11.compliance.core.util.AppLogger as Logger2
import com.a11.compliance.core.util.resolveZipEntry
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * Chooses and installs either the packaged web bundle or a downloaded one. Its state lives in
 * shared preferences rather than in fields, so every call rereads the stored version.
 */
internal class ComplianceWebAppUpdater(
    context: Context,
    analytics: Analytics,
    jsonParser: JsonParser2,
    private val networkingService: NetworkingService,
    private val sharedPreferencesDataProvider: SharedPreferencesDataProvider,
    private val persistenceDataController: PersistenceDataController,
    private val internalStoragePath: dagger.Lazy<File>,
) : BaseUpdater(analytics, sharedPreferencesDataProvider, jsonParser) {

    override val updatePart: UpdatePart = UpdatePart.SECOND
    override val dataType: DataType = DataType.PREFERENCE_COLLECTOR_WEBAPP_BUNDLE
    private val context = context
    private val analytics = analytics

    private val versionComparator = SemanticVersionComparator()

    /**
     * Returns true in two cases: when the packaged version is strictly newer than the stored one,
     * or when any config collector is newer than the stored one. For example, stored 3.2.0 against
     * packaged 3.3.1 returns true at the first check.
     */
    override suspend fun shouldUpdateState(subjectContext: SubjectContext): Boolean {
        Logger2.debug("ComplianceWebAppUpdater:shouldUpdateState")
        // Seeding first means a fresh install compares the packaged version with itself, so the
        // first check falls through to the remote lookup.
        initBundleVersion()

        val currentVersion: String = getCurrentBundleVersion()

        val newVersion: String = VERSION_HARDCODED
        // Together with the inequality below, this amounts to a strictly greater packaged version.
        if (versionComparator.compare(newVersion, currentVersion) >= 0) {
            if (currentVersion != newVersion) {
                Logger2.debug("ComplianceWebAppUpdater:shouldUpdateState = TRUE with local hardcoded version - compliance path different - old ${currentVersion} vs new ${newVersion}, updating")
                return true
            }
        }

        val highestPreferenceCollectorVersion = findHighestVersionPreferenceCollector()
        if (highestPreferenceCollectorVersion != null) {
            Logger2.debug("ComplianceWebAppUpdater:shouldUpdateState = TRUE with version from remote config - compliance path different - old ${currentVersion} vs new ${highestPreferenceCollectorVersion.version}, updating")
            return true
        }

        Logger2.debug("ComplianceWebAppUpdater:shouldUpdateState = FALSE")
        return false
    }

    /**
     * Returns LOCAL when no collector beats the stored version, or when the best one is not newer
     * than the packaged version. Otherwise it downloads the collector's zip and returns REMOTE.
     */
    override suspend fun doUpdate(subjectContext: SubjectContext): DataUpdateMode {
        Logger2.debug("ComplianceWebAppUpdater:doUpdate")
        initBundleVersion()

        val newPreferenceCollector = findHighestVersionPreferenceCollector()
        if (newPreferenceCollector == null || versionComparator.compare(
                VERSION_HARDCODED,
                newPreferenceCollector.version
            ) >= 0
        ) {
            Logger2.debug("ComplianceWebAppUpdater:doUpdate - take local hardcoded bundle (v${VERSION_HARDCODED})")

            // Pointing the state at the packaged bundle happens before the unpacked copies are
            // removed.
            sharedPreferencesDataProvider.setRemoteWebBundleAvailable(false)
            sharedPreferencesDataProvider.setWebBundleVersion(VERSION_HARDCODED)
            sharedPreferencesDataProvider.setWebBundleReady(true)

            // Both possible unpack locations are cleared so no older unpacked bundle is left next
            // to the packaged one.
            File(internalStoragePath.get(), "appcompliance").deleteRecursively()
            File(File(context.filesDir, ".vendor"), "appcompliance").deleteRecursively()

            return DataUpdateMode.LOCAL
        }

        doUpdateRemoteWebBundle(newPreferenceCollector)
        return DataUpdateMode.REMOTE
    }

    /**
     * Marks the bundle not ready before fetching. If the fetch throws, the exception propagates
     * from here and nothing below runs.
     */
    private suspend fun doUpdateRemoteWebBundle(newPreferenceCollector: SubjectPreferenceCollector) {
        Logger2.debug("ComplianceWebAppUpdater:doUpdate - get remote bundle (v${newPreferenceCollector.version})")

        sharedPreferencesDataProvider.setWebBundleReady(false)
        sharedPreferencesDataProvider.setRemoteWebBundleAvailable(false)

        val version: String = newPreferenceCollector.version

        val inputStream: InputStream = getRemoteWebBundleInputStream(newPreferenceCollector)

        val facilityOutFolder = File(internalStoragePath.get(), "appcompliance")

        // Kotlin's deleteRecursively also reports success when the folder does not exist yet, so a
        // first download still reaches the unpack step.
        val success = facilityOutFolder.deleteRecursively()

        if (success) {
            facilityOutFolder.mkdirs()

            val result = try {
                unzipStream(inputStream, facilityOutFolder)
                true
            } catch (e: IOException) {
                Logger2.error("UnpackZipError", e)
                false
            } catch (e: IllegalArgumentException) {
                Logger2.error("UnpackZipError", e)
                false
            }

            // The version is recorded only after a full unpack. On unpack failure the ready and
            // remote-available flags stay false, as set above.
            if (result) {
                sharedPreferencesDataProvider.setRemoteWebBundleAvailable(true)
                sharedPreferencesDataProvider.setWebBundleVersion(version)
                sharedPreferencesDataProvider.setWebBundleReady(true)
            } else {
                Logger2.debug("[ComplianceWebAppUpdater] update unpack failed")
                analytics.channel?.trySend(PersistenceErrorEvent("update-unpack-fail"))
            }

            Logger2.debug("updateState - isUnpacked = " + result)
        } else {
            Logger2.debug("[ComplianceWebAppUpdater] update delete failed")
            analytics.channel?.trySend(PersistenceErrorEvent("update-delete-recursive-fail"))
            // Clearing the version makes the next initBundleVersion call reseed it with the
            // packaged constant.
            sharedPreferencesDataProvider.setWebBundleVersion(null)
        }
    }

    /**
     * Writes every entry of the zip stream under destDirectory, reusing a single 1 KB buffer. The
     * stream is closed when the loop ends or throws.
     */
    @Throws(IOException::class)
    private fun unzipStream(inputStream: InputStream, destDirectory: File) {
        if (!destDirectory.isDirectory) {
            throw IOException("Destination is not a directory.")
        }

        val buffer = ByteArray(1024)
        ZipInputStream(inputStream).use { zipInputStream ->
            var zipEntry: ZipEntry?
            while (zipInputStream.nextEntry.also { zipEntry = it } != null) {
                // Each entry's target file is taken from resolveZipEntry rather than built from
                // the raw entry name.
                val newFile: File = resolveZipEntry(destDirectory, zipEntry!!)

                if (zipEntry!!.isDirectory) {
                    newFile.mkdirs()
                } else {
                    FileOutputStream(newFile).use { fileOutputStream ->
                        var len: Int
                        // Copies the current entry until read returns -1, which marks the end of
                        // that entry rather than of the whole archive.
                        while (zipInputStream.read(buffer).also { len = it } != -1) {
                            fileOutputStream.write(buffer, 0, len)
                        }
                    }
                    zipInputStream.closeEntry()
                }
            }
        }
    }

    /**
     * Starts from the stored bundle version and keeps a running maximum. Only a collector strictly
     * newer than the current best replaces it, so a tie keeps the earlier one. For example, stored
     * 3.3.1 with collectors 3.4.0, 4.0.0 and 3.9.0 yields 4.0.0. A null list, an empty list, or no
     * newer entry yields null.
     */
    private fun findHighestVersionPreferenceCollector(): SubjectPreferenceCollector? {
        var version: String?
        var highestVersion: String
        val complianceModuleConfig =
            persistenceDataController.getComplianceModuleConfig()

        var highestVersionPreferenceCollector: SubjectPreferenceCollector? = null

        if (complianceModuleConfig.subjectPreferenceCollectors != null) {
            highestVersion = getCurrentBundleVersion()
            version = highestVersion
            Logger2.debug("highestVersionPreferenceCollector - currentUnzippedComplianceBundleVersion = $version")
            for (preferenceCollector in complianceModuleConfig.subjectPreferenceCollectors!!) {
                if (versionComparator.compare(
                        preferenceCollector.version,
                        version!!
                    ) > 0
                ) {
                    version = preferenceCollector.version

                    highestVersionPreferenceCollector = preferenceCollector
                }
            }
            Logger2.debug("highestVersionPreferenceCollector - version = $version")
        }

        return highestVersionPreferenceCollector
    }

    /**
     * The fallback literal equals VERSION_HARDCODED.
     */
    private fun getCurrentBundleVersion(): String {
        return (sharedPreferencesDataProvider.getStringValue(
            ComplianceInternalDataPreferenceKeys.WEB_BUNDLE_VERSION.key
        ) ?: "3.3.1")
    }

    /**
     * Picks the fetch strategy from the comparator's difference level between the collector
     * version and the stored one. Any level other than MAJOR or MINOR throws
     * IllegalStateException, which aborts doUpdateRemoteWebBundle before anything is deleted.
     */
    private suspend fun getRemoteWebBundleInputStream(preferenceCollector: SubjectPreferenceCollector): InputStream {
        val versionDifference = versionComparator.getDifferenceLevel(
            preferenceCollector.version,
            getCurrentBundleVersion()
        )
        when (versionDifference) {
            SemanticVersionComparator.SemanticVersions.MAJOR -> return makeRequestForMajorVersionChange(
                preferenceCollector.content
            )

            SemanticVersionComparator.SemanticVersions.MINOR -> return makeRequestForMinorVersionChange(
                preferenceCollector.content
            )

            else -> throw IllegalStateException()
        }
    }

    /**
     * Seeds the stored version only when it is absent and never overwrites an existing value.
     */
    private fun initBundleVersion() {
        val currentVersion = sharedPreferencesDataProvider.getStringValue(
            ComplianceInternalDataPreferenceKeys.WEB_BUNDLE_VERSION.key
        )
        if (currentVersion == null) {
            sharedPreferencesDataProvider.setWebBundleVersion(VERSION_HARDCODED)
        }
    }

    /**
     * Retries the fetch with backoff. If it still fails, the exception leaves the ready flag false
     * as set by the caller.
     */
    private suspend fun makeRequestForMajorVersionChange(
        contentPath: String
    ): InputStream {
        return RetryUtils.retryWithBackoff {
            networkingService.fetch(
                NetworkRequestType.GET,
                contentPath,
            )
        }
    }

    /**
     * Makes one fetch with no retry. On any failure it restores the ready flag to true, undoing
     * the caller's reset, and then rethrows.
     */
    private suspend fun makeRequestForMinorVersionChange(
        contentPath: String
    ): InputStream {
        return try {
            val inputPreferenceStream: InputStream = networkingService.fetch(
                NetworkRequestType.GET,
                contentPath,
            )
            inputPreferenceStream
        } catch (e: RetryException) {
            sharedPreferencesDataProvider.setWebBundleReady(true)
            throw e
        } catch (e: Exception) {
            sharedPreferencesDataProvider.setWebBundleReady(true)
            throw e
        }
    }

    companion object {
        /**
         * This is the version of the bundle packaged with the app. It is compared against both the
         * stored version and the config versions.
         */
        private const val VERSION_HARDCODED = "3.3.1"
    }
}
