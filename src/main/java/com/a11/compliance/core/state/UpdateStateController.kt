/*
 * Runs a one-at-a-time refresh of consent state across a set of updaters. updateState claims an
 * atomic flag, checks connectivity and whether any updater wants to run, takes a new sequence id,
 * emits a start event and launches the work on the injected scope. It returns before that work
 * finishes. updateStateAsync runs the updaters grouped by UpdatePart, then on Main reports,
 * notifies the listener, clears the flag and replays the last context that arrived while busy.
 */
package com.a11.compliance.core.state

import com.a11.compliance.core.analytics.Analytics
import com.a11.compliance.core.analytics.ComplianceEvent
import com.a11.compliance.core.analytics.ComplianceEvent.Companion.UPDATE_COMPLETED_EVENT
import com.app.compliance.core.state.updater.StateUpdater
import com.app.compliance.core.state.updater.UpdatePart
import com.a11.compliance.core.data.internal.sharedpreferences.ComplianceEventPreferenceKeys
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.a11.compliance.core.util.AppLogger as Logger
import com.app.compliance.core.data.internal.persistence.PersistenceDataController
import com.evvavex.core.networking.connectivity.ConnectivityObserver
import app.consent.SubjectContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

internal class UpdateStateController(
    private val scope: CoroutineScope,
    private val listener: StateListener,
    private val sharedPreferencesDataProvider: SharedPreferencesDataProvider,
    private val persistenceDataController: PersistenceDataController,
    private val analytics: Analytics,
    private val connectivityObserver: ConnectivityObserver,
    private val stateUpdaters: Set<@JvmSuppressWildcards StateUpdater>,
) {

    /**
     * Keeps only the latest context received during a run. Three calls during one run therefore
     * lead to one replay, with the last context.
     */
    private var pendingState: SubjectContext? = null
    private val isUpdating = AtomicBoolean(false)
    /**
     * Stays -1 until the first run. Each run sets it here, and both events and every updater of
     * that run read it.
     */
    private var updateStateId: Long = -1

    suspend fun updateState(subjectContext: SubjectContext): Boolean {
        // getAndSet tests and claims the flag in one step, so only one of several concurrent
        // callers proceeds. Returning true here means the context was queued, not applied.
        if (isUpdating.getAndSet(true)) {
            Logger.debug("Already updating, exit and save pending state: '$subjectContext'")
            pendingState = subjectContext
            return true
        }

        // Every early exit after claiming the flag resets it; otherwise every later call would
        // only be parked as pending.
        if (!connectivityObserver.isNetworkAvailable()) {
            Logger.debug("User offline, exit")
            isUpdating.set(false)
            return false
        }

        // The flag is reset before rethrowing, so a failing shouldUpdateState does not block
        // future updates.
        val updateNeeded = try {
            isUpdateNeeded(stateUpdaters, subjectContext)
        } catch (e: Exception) {
            isUpdating.set(false)
            throw e
        }
        if (!updateNeeded) {
            Logger.debug("Update not needed, exit")
            isUpdating.set(false)
            return false
        }

        Logger.debug("updateState")
        updateStateId = sharedPreferencesDataProvider.nextSequenceValue(ComplianceEventPreferenceKeys.UPDATE_STATE_ID.key)
        // This local copy shadows the field for the start event.
        val updateStateId = updateStateId

        val event = ComplianceEvent(
            mode = sharedPreferencesDataProvider.getComplianceMode(),
            policyVersion = updateStateId,
            updatePayload = persistenceDataController.getConfigJson()
        )
        // trySend does not suspend. When the channel is null, the start event is skipped.
        analytics.channel?.trySend(event)

        // The flag stays set until updateStateAsync clears it on Main, so true means launched, not
        // finished.
        scope.launch { updateStateAsync(subjectContext) }
        return true
    }

    // Runs the updaters part by part, then reports on the main thread and replays any pending state.
    private suspend fun updateStateAsync(subjectContext: SubjectContext) = coroutineScope {
        val updateStateStarted = System.currentTimeMillis()

        // Parts run in enum declaration order, and each part waits for all its updaters before the
        // next part starts.
        for (part in UpdatePart.values()) {
            Logger.debug("updateStateAsync - $part part")

            try {
                val updaters = filterUpdatePart(stateUpdaters, part)
                // shouldUpdateState is asked again for each part, so an updater may be skipped
                // even though isUpdateNeeded passed.
                val filteredUpdaters = filterShouldUpdate(updaters, subjectContext)

                updateSync(filteredUpdaters, subjectContext)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A failing updater must not skip the block below, which clears isUpdating.
                Logger.debug("updateStateAsync - $part part failed: $e")
            }
        }

        withContext(Dispatchers.Main) {
            // The duration covers every part, including parts that failed.
            val updateStateDuration = System.currentTimeMillis() - updateStateStarted

            analytics.send(
                ComplianceEvent(
                    elapsedTime = updateStateDuration,
                    mode = sharedPreferencesDataProvider.getComplianceMode(),
                    policyVersion = updateStateId,
                    errorMessage = persistenceDataController.getConfigJson(),
                    eventType = UPDATE_COMPLETED_EVENT
                )
            )

            listener.onEvent()
            // The flag is cleared before the replay so that the nested updateState call can claim
            // it again.
            isUpdating.set(false)

            pendingState?.let { nonNullUserInfo ->
                Logger.debug("Update state finished, triggering new update with pending state: '$nonNullUserInfo'")
                pendingState = null
                // This goes through all of updateState's checks again, and its result is ignored.
                updateState(nonNullUserInfo)
            }
        }
    }

    suspend fun isUpdateNeeded(
        list: Set<StateUpdater>,
        subjectContext: SubjectContext,
    ): Boolean {
        // Stops at the first updater that answers true. An empty set gives false.
        list.forEach {
            if (it.shouldUpdateState(subjectContext)) {
                return true
            }
        }
        return false
    }

    private suspend fun filterShouldUpdate(
        updaters: List<StateUpdater>,
        subjectContext: SubjectContext,
    ): List<StateUpdater> {
        return updaters.filter { it.shouldUpdateState(subjectContext) }
    }

    private fun filterUpdatePart(
        updaters: Set<StateUpdater>,
        part: UpdatePart
    ): List<StateUpdater> = updaters.filter { it.updatePart == part }

    private suspend fun updateSync(
        list: List<StateUpdater>,
        subjectContext: SubjectContext,
    ) {
        coroutineScope {
            list.map {
                // Each updater runs on IO. If one throws, coroutineScope cancels its siblings and
                // rethrows, and the per-part handler catches it.
                async(Dispatchers.IO) {
                    val update = it.performUpdateWithDelay(updateStateId, subjectContext)
                    Logger.debug("updateSync - successful = $update")
                }
            }.awaitAll()
        }
    }
}
