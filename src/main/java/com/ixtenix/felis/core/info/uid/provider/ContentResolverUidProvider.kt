package com.ixtenix.felis.core.info.uid.provider

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.info.InstalledAppsProvider
import app.debug.LogFormats
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import app.uid.UidEvents

class ContentResolverUidProvider(
    private val context: Context,
    private val installedApps: InstalledAppsProvider,
    private val analytics: AnalyticsTracker,
    private val dispatcher: CoroutineDispatcher
) : UidProvider {
    private val logger: Logger = LogFormats.getLogger()

    private suspend fun listOfGameAuthorities(): List<String> =
        installedApps.getInstalledApps()
            .mapNotNull { appInfo -> appInfo.packageName.takeIf { it != context.packageName } }

    private fun readUid(
        resolver: ContentResolver,
        projection: Array<String>,
        gamePkg: String,
        sortOrder: Int,
        isLastAppProcess: Boolean
    ): String? {

        val authority = "$gamePkg.o7common.contentprovider"
        val uri = Uri.parse("content://$authority/data/2")
        logger.debug("readUid uri: {}", uri.toString())

        val uid = try {
            // A null cursor is turned into an exception, so it is tracked through the same failure
            // path with a cause.
            val cursor = resolver.query(uri, projection, null, null, null)
                ?: throw NullPointerException("ContentProvider cursor is null")

            cursor.use {
                val id = it.getColumnIndex("id")
                val valueColumn = it.getColumnIndex("value")
                // The scan keeps going past an id-2 row whose value is null and stops at the first
                // non-null one.
                var value: String? = null

                // The row with id 2 holds the UID
                while (it.moveToNext() && value == null) {
                    if (it.getInt(id) == 2) {
                        value = it.getString(valueColumn)
                    }
                }

                value
            }
        } catch (cause: Throwable) {
            // Every Throwable, including provider or permission errors, is logged and tracked here
            // and never rethrown.
            logger.debug("readUid gamePackage: {} FAILED", gamePkg, cause)

            analytics.track(
                UidEvents.AppUidFailedEvent(
                    appId = gamePkg,
                    stepLabel = "ContentProvider",
                    state = null,
                    th = cause,
                    stepNumber = sortOrder,
                    last = isLastAppProcess
                )
            )

            return null
        }

        // An empty string counts as a failure, the same as no value. It is reported with a message
        // instead of a cause.
        if (uid.isNullOrEmpty()) {
            logger.debug("readUid gamePackage: {} FAILED", gamePkg)

            analytics.track(
                UidEvents.AppUidFailedEvent(
                    appId = gamePkg,
                    stepLabel = "ContentProvider",
                    state = "uid is null or empty",
                    th = null,
                    stepNumber = sortOrder,
                    last = isLastAppProcess
                )
            )

            return null
        }

        logger.debug("Load UID gamePackage: {} UID: {}", gamePkg, uid)
        analytics.track(
            UidEvents.AppUidEvent(
                appId = gamePkg,
                stepLabel = "ContentProvider",
                stepNumber = sortOrder,
                last = isLastAppProcess
            )
        )

        return uid
    }

    /**
     * The first non-null UID wins and stops the loop. The result is null when no other package is
     * listed or every read fails.
     */
    override suspend fun provideUid(): String? = withContext(dispatcher) {
        var uid: String? = null

        val contentResolver = context.contentResolver
        val projection = arrayOf("id", "value")

        val gamePackages = listOfGameAuthorities()
        // sortOrder is the 1-based position of the package in the list, and isLastAppProcess is
        // true only for the final one. With three packages, the orders are 1, 2, 3, and only 3 is
        // flagged last.
        for ((i, gp) in gamePackages.withIndex()) {
            val isLastAppProcess = i + 1 == gamePackages.size
            uid = readUid(
                contentResolver, projection, gp, i + 1, isLastAppProcess
            )

            if (uid != null) {
                break
            }
        }

        return@withContext uid
    }
}
