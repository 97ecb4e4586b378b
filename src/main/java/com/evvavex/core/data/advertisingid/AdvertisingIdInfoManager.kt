/*
 * Looks up advertising ID info on a background dispatcher by trying a config-selected list of
 * retrievers in order, caches the first non-null result, and passes it to listeners on the main
 * dispatcher. refreshAdvertisingId starts that job together with a fresh CompletableDeferred, and
 * requireAdvertisingIdInfo waits on that deferred for up to two seconds before reading the cached
 * value. Calling refresh again cancels the earlier job and completes its deferred, so earlier
 * waiters resume without hanging. The three volatile fields are shared between callers and the
 * job, and the job clears them only if it finishes without being cancelled.
 */
package com.evvavex.core.data.advertisingid

import android.content.Context
import com.a11.compliance.api.AdvertisingIdImplementation
import com.a11.compliance.core.util.AppLogger as Logger2
import com.a11.compliance.core.util.forEachSnapshot
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class AdvertisingIdInfoManager(
    private val context: Context,
    val advertisingIdRetrieverFactory: AdvertisingIdRetrieverFactory,
    private val scope: CoroutineScope,
    private val mainDispatcher: CoroutineDispatcher,
    private val defaultDispatcher: CoroutineDispatcher,
) {

    /**
     * Lazy, so the config is first read when a refresh job runs. In AUTO the order matters: Huawei
     * is tried, then Amazon, then Google, and the first non-null answer wins.
     */
    private val retrievers: List<AdvertisingIdRetriever> by lazy {
        when (advertisingIdRetrieverFactory.settingsRepository.config.advertisingIdImplementation) {
            AdvertisingIdImplementation.DISABLE -> emptyList()
            AdvertisingIdImplementation.AUTO -> listOf(
                HuaweiAdvertisingIdProvider(),
                AmazonAdvertisingIdRetriever(),
                GoogleAdvertisingIdProvider(),
            )
            AdvertisingIdImplementation.GOOGLE -> listOf(GoogleAdvertisingIdProvider())
            AdvertisingIdImplementation.AMAZON -> listOf(AmazonAdvertisingIdRetriever())
            AdvertisingIdImplementation.HUAWEI -> listOf(HuaweiAdvertisingIdProvider())
        }
    }

    /**
     * Job that retrieves and caches AdvertisingIdInfo.
     */
    @Volatile
    private var refreshJob: Job? = null

    /**
     * Deferred used for notifying and waiting for advertisingId will be retrieved for the first time.
     */
    @Volatile
    private var advertisingIdDeferred: CompletableDeferred<Unit>? = null

    /**
     * Result of [refreshJob] after it was completed.
     */
    @Volatile
    var advertisingIdInfo: AdvertisingIdInfo? = null
        private set

    private val listeners = mutableListOf<AdvertisingIdListener>()

    /**
     * Start retrieving Advertising ID in a background and share result with all listeners when completed.
     * Advertising ID will be retrieved once for all listeners.
     */
    fun refreshAdvertisingId() {
        // Completing the old deferred before replacing it wakes anyone waiting in
        // requireAdvertisingIdInfo, who then reads whatever advertisingIdInfo currently holds.
        refreshJob?.cancel()
        advertisingIdDeferred?.complete(Unit)
        advertisingIdDeferred = CompletableDeferred()

        refreshJob = scope.launch(defaultDispatcher) {
            // With no retrievers the deferred is still completed, so waiters return at once
            // instead of timing out after two seconds. advertisingIdInfo keeps its previous value.
            if (retrievers.isEmpty()) {
                Logger2.debug("Skip loading advertising ID, implementation is not provided.")
                if (isActive) {
                    advertisingIdDeferred?.complete(Unit)
                }
            } else {
                // firstNotNullOfOrNull stops at the first retriever that returns non-null. If
                // every retriever returns null, info is null and null is cached.
                val info = retrievers.firstNotNullOfOrNull { it.retrieve(context) }

                // Check isActive to protect from publish advertisingId info twice or race condition.
                if (isActive) {
                    // The value is stored before the deferred completes, so a resumed waiter reads
                    // the new result and not the old one.
                    advertisingIdInfo = info
                    advertisingIdDeferred?.complete(Unit)

                    Logger2.debug("Advertising info = $advertisingIdInfo")
                    withContext(mainDispatcher) {
                        listeners.forEachSnapshot { it.onAdvertisingIdLoaded(advertisingIdInfo) }
                    }
                }
            }

            // A cancelled job skips this, so it cannot null out the job and deferred that a newer
            // refresh has already installed.
            if (isActive) {
                refreshJob = null
                advertisingIdDeferred = null
            }
        }
    }

    /**
     * If no refresh is pending (deferred is null), this returns the cached value right away, which
     * may be null. On timeout the deferred is completed, so later callers on the same refresh do
     * not wait again.
     */
    suspend fun requireAdvertisingIdInfo(): AdvertisingIdInfo? = withContext(defaultDispatcher) {
        advertisingIdDeferred?.let { deferred ->
            try {
                withTimeout(2.seconds) {
                    deferred.await()
                }
            } catch (e: TimeoutCancellationException) {
                Logger2.error("Timeout while waiting for advertising id", e)
                deferred.complete(Unit)
            }
        }

        advertisingIdInfo
    }

    interface AdvertisingIdListener {
        fun onAdvertisingIdLoaded(advertisingId: AdvertisingIdInfo?)
    }
}
