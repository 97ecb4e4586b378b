/*
 * Schedules and runs a one-time background job that downloads the ads configuration and hands it
 * to the update service to store. Scheduler.enqueue registers the job under one unique name, with
 * a network-type constraint and linear backoff. WorkManager later calls doWork, which fetches from
 * the first app host using the path, headers and key fields, then saves the returned stream. Any
 * failure is reported to the service locator and turned into a retry.
 */
package com.ixtenix.inventory.navidad.o7.work

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.ixtenix.inventory.navidad.o7.services.NetworkRequestType
import ad.factories.NavidadComponent
import logging.LoggerHolder.logger
import java.util.concurrent.TimeUnit
import kotlin.time.Duration

internal class ConfigUpdateWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    companion object Scheduler {

        /**
         * Serves as both the unique work name and the tag, so only one config job is queued at a
         * time.
         */
        private const val UNIQUE_WORK_NAME = "NAVIDAD_CONFIG_UNIQUE"

        fun enqueue(
            wm: WorkManager,
            reset: Boolean,
            customDelay: Duration,
            meteredNetworkAllowed: Boolean
        ) {
            // When metered networks are allowed any connected network is required; otherwise an
            // unmetered network is required.
            val networkType =
                if (meteredNetworkAllowed) NetworkType.CONNECTED
                else NetworkType.UNMETERED

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(networkType)
                .build()

            // REPLACE cancels an unfinished config job and runs this one; KEEP leaves the
            // unfinished job in place and drops this request.
            val state = if (reset) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP

            // Linear backoff adds customDelay to the wait on each attempt, so 30 s gives waits of
            // about 30, 60 and 90 s.
            val request = OneTimeWorkRequest.Builder(ConfigUpdateWorker::class.java)
                .setConstraints(constraints)
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    customDelay.inWholeMilliseconds,
                    TimeUnit.MILLISECONDS
                )
                .addTag(UNIQUE_WORK_NAME)
                .build()


            wm.enqueueUniqueWork(
                UNIQUE_WORK_NAME,
                state,
                request
            )
        }
    }

    override suspend fun doWork(): Result {
        // Resolves the logger; the result is not used.
        logger
        return try {
            NavidadComponent.Holder.instance.apply {
                // The config path lives on the app's own host, the first one the settings list;
                // without one the work is retried.
                val baseUrl = getServiceLocator().getUserData().appHostnameProviders?.firstOrNull()
                    ?: throw IllegalStateException("No app host for the ads config.")
                getNetworkingService().fetch(
                    type = NetworkRequestType.GET,
                    baseUrl = baseUrl,
                    relativeUrl = path,
                    headerParams = headers,
                    apiKey = apiKey,
                ).use {
                    // use closes the response stream once saving finishes or throws.
                    getNetworkUpdateService().saveConfiguration(configStream = it)
                }
            }

            logger
            Result.success()
        } catch (T: Throwable) {
            NavidadComponent.Holder.instance
                .getServiceLocator().reportError(T)
            logger
            T.toString()
            Result.retry()
        }
    }

    val path = "/rest/nC/v1"
    val apiKey = "YOUR_API_KEY"
    val headers = mapOf(
        "Accept" to "application/json",
        "Content-Type" to "application/json"
    )
}
