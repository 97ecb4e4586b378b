/*
 * Retrieves a uid string by asking other installed apps, one at a time, to return it as a file
 * through an activity result. provideUid runs on the main dispatcher, builds an implicit intent
 * per package, waits for the lifecycle to be resumed, starts the activity through
 * activitiesHandler and passes the returned intent to readFile, which reads the content URI on the
 * IO dispatcher. The first non-empty uid ends the loop, while cancellations, timeouts, errors and
 * empty files are tracked with the step number and last-package flag before the next package is
 * tried. Null is returned when no package yields a uid.
 */
package com.ixtenix.felis.core.info.uid.provider

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.lifecycle.whenResumed
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.info.InstalledAppsProvider
import app.uid.UidEvents.AppUidEvent
import app.uid.UidEvents.AppUidFailedEvent
import app.uid.UidEvents.AppUidTimeoutEvent
import java.io.FileInputStream
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.di3.LifecycleProvider
import logging.LoggerHolder
import markers.getUidMarker
import org.slf4j.Logger
import streams.readStream

class IntentUidProvider(
    private val lifecycleOwner: LifecycleProvider,
    private val context: Context,
    private val activitiesHandler: UidRequestActivitiesHandler,
    private val installedAppsProvider: InstalledAppsProvider,
    private val analytics: AnalyticsTracker,
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher
) : UidProvider {

    private val logger: Logger = LoggerHolder.logger

    override suspend fun provideUid(): String? = withContext(mainDispatcher) {
        val packageName = context.packageName
        val packageManager = context.packageManager
        // The own package is dropped so the app never asks itself, and steps count only the
        // remaining packages: with three other apps the steps are 1, 2 and 3, and only step 3 has
        // lastStep true.
        val packages = installedAppsProvider.getInstalledApps()
            .mapNotNull { app -> app.packageName.takeIf { it != packageName } }
        packages.forEachIndexed { i, pkg ->
            val step = i + 1
            val lastStep = step == packages.size
            val requestFileIntent = Intent().apply {
                // For a package a.b the action becomes a.b.UID, and the text/plain type is part of
                // what the target activity must match.
                action = "$pkg.UID"
                type = "text/plain"
            }
            logger.debug(getUidMarker(), "Intent action: {}", requestFileIntent.action)

            // Set once the app delivered a non-empty uid
            var success = false
            try {
                // A package with no matching activity is skipped without any analytics event;
                // return@forEachIndexed moves on to the next package, and finally still runs with
                // success false.
                if (requestFileIntent.resolveActivityInfo(packageManager, PackageManager.MATCH_ALL) == null) {
                    logger.debug(getUidMarker(), "No activity found for {}", requestFileIntent.action)
                    return@forEachIndexed
                }
                logger.debug(getUidMarker(), "Starting activity for {}", requestFileIntent.action)
                // whenResumed runs the block only while the lifecycle is at least RESUMED, so the
                // request activity is launched while the host is in the foreground; the block's
                // value becomes uid.
                val uid = lifecycleOwner.lifecycle.whenResumed {
                    val result = activitiesHandler.startActivityForResult(context, requestFileIntent)
                    // A non-OK result code or a result without data gives null here without an
                    // analytics event.
                    if (result.resultCode != Activity.RESULT_OK) {
                        return@whenResumed null
                    }
                    val data = result.data ?: return@whenResumed null
                    readFile(data, step, lastStep)?.takeIf { it.isNotEmpty() }?.also { success = true }
                }
                if (uid != null) {
                    // This return leaves the whole withContext, but finally runs first, so
                    // AppUidEvent is tracked before the uid is returned.
                    return@withContext uid
                }
                logger.debug(getUidMarker(), "No uid received")
            } catch (e: UidRequestActivitiesHandler.UserCancelled) {
                // The UserCancelled and ResultTimeoutException handlers must stay above the
                // general Exception catch, or that catch would take them and report the generic
                // state.
                logger.debug(getUidMarker(), "TransparentActivity closed by the user: {}", requestFileIntent.action, e)
                analytics.track(
                    AppUidFailedEvent(
                        appId = pkg,
                        stepLabel = "FileProvider",
                        state = "user closed transparent activity",
                        th = e,
                        stepNumber = step,
                        last = lastStep
                    )
                )
            } catch (e: UidRequestActivitiesHandler.ResultTimeoutException) {
                logger.warn(getUidMarker(), "Reading uid timeout: {}", requestFileIntent.action, e)
                analytics.track(
                    AppUidTimeoutEvent(
                        appId = pkg,
                        stepLabel = "FileProvider",
                        state = "waited more than 2500ms",
                        stepNumber = step,
                        last = lastStep
                    )
                )
            } catch (e: Exception) {
                logger.warn(getUidMarker(), "Reading uid failed: {}", requestFileIntent.action, e)
                analytics.track(
                    AppUidFailedEvent(
                        appId = pkg,
                        stepLabel = "FileProvider",
                        state = "starting activity failed",
                        th = e,
                        stepNumber = step,
                        last = lastStep
                    )
                )
            } finally {
                // Only a delivered non-empty uid counts as success here, so skipped packages and
                // failed steps track no AppUidEvent.
                if (success) {
                    analytics.track(AppUidEvent(pkg, "FileProvider", step, lastStep))
                }
            }
        }
        // Reached only after every package was tried without a uid.
        null
    }

    private suspend fun readFile(intent: Intent, step: Int, lastStep: Boolean): String? =
        withContext(ioDispatcher) {
            // A result intent without a data URI gives null without any event.
            val localUri = intent.data ?: return@withContext null
            // The package is taken from the returned action: a.b.ACTION_RETURN_FILE becomes a.b,
            // while a null action or one without that suffix gives "unknown".
            val pkg = intent.action?.takeIf { it.contains(".ACTION_RETURN_FILE") }
                ?.replace(".ACTION_RETURN_FILE", "") ?: "unknown"
            logger.debug(getUidMarker(), "Reading file from ${intent.data}")
            var value: String? = null
            try {
                // If openFileDescriptor returns null, value stays null and the empty-result path
                // below reports it; text is read as UTF-8 and trimmed, so a whitespace-only file
                // counts as empty.
                context.contentResolver.openFileDescriptor(localUri, "r")?.use { pfd ->
                    value = readStream(FileInputStream(pfd.fileDescriptor)) { stream ->
                        InputStreamReader(stream, Charsets.UTF_8).use { reader -> reader.readText().trim() }
                    }
                }
            } catch (e: Throwable) {
                logger.warn(getUidMarker(), "Failed to read uid file", e)
                analytics.track(
                    AppUidFailedEvent(
                        appId = pkg,
                        stepLabel = "FileProvider",
                        state = null,
                        th = e,
                        stepNumber = step,
                        last = lastStep
                    )
                )
                return@withContext null
            }
            // value is a var captured by the lambda, so it is copied into a val before the null
            // check to allow the smart cast.
            val uid = value
            if (!uid.isNullOrEmpty()) {
                logger.debug(getUidMarker(), "FileReading completed")
                return@withContext uid
            }
            logger.debug(getUidMarker(), "FileReading completed: null or empty")
            // Both a missing descriptor and an empty or blank file end here with the "uid is null
            // or empty" state.
            analytics.track(
                AppUidFailedEvent(
                    appId = pkg,
                    stepLabel = "FileProvider",
                    state = "uid is null or empty",
                    th = null,
                    stepNumber = step,
                    last = lastStep
                )
            )
            null
        }
}
