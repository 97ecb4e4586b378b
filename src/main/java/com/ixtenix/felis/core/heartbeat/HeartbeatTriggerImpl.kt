/*
 * Decides when to send a heartbeat. Session events, uid changes and enable() all call
 * triggerEvent, which keeps at most one coroutine running. That coroutine sends only if the stored
 * session id is older than the current one, and then stores the new id. Nothing is sent before
 * enable(), and events arrive only after start().
 */
package com.ixtenix.felis.core.heartbeat

import androidx.annotation.MainThread
import com.ixtenix.felis.core.info.uid.UidProvider
import com.ixtenix.felis.core.session.Session
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.logging.LoggerProvider
import markers.MarkerProvider
import dagger.Lazy as a_2

internal class HeartbeatTriggerImpl(
    private val session: Session,
    private val uidRetriever: UidProvider,
    private val request: HeartbeatRequest,
    private val repository: HeartbeatRepository,
    private val scope: a_2<CoroutineScope>
) : HeartbeatTrigger, Session.SessionListener, UidProvider.UidListener {
    private var enabled: Boolean = false
    private var pendingSessionId: Long? = null
    private var job: Job? = null

    private suspend fun shouldTrigger(): Boolean {
        val lastSessionId = repository.getLastSessionId()

        // Example: with 5 stored and session 6 the request is sent; with 6 stored and session 6 it
        // is skipped.
        return lastSessionId == null || lastSessionId < session.id
    }

    @MainThread
    override fun onEvent() {
        LoggerProvider.getLogger()
        MarkerProvider.getMarker()

        synchronized(this) {
            // A job launched for an older session is cancelled and dropped, so that triggerEvent
            // can launch one for the new session.
            pendingSessionId?.takeIf { it != session.id }?.let {
                job?.cancel()
                job = null
            }
        }

        triggerEvent()
    }

    @MainThread
    override fun start() {
        session.addListener(this)
        uidRetriever.addListener(this)
    }

    @MainThread
    override fun onUidChanged(newUid: String) {
        LoggerProvider.getLogger()
        MarkerProvider.getMarker()

        triggerEvent()
    }

    fun triggerEvent() {
        if (!enabled) {
            return
        }

        synchronized(this) {
            // While a job is running, further triggers, such as a uid change, are ignored.
            if (job == null) {
                pendingSessionId = session.id

                job = scope.get().launch {
                    if (shouldTrigger()) {
                        request.sendRequest()

                        // A job cancelled by onEvent skips saving, and below it leaves job and
                        // pendingSessionId alone, because those may already belong to its
                        // replacement.
                        if (isActive) {
                            val sessionId = session.id
                            repository.saveLastSessionId(sessionId)
                        }
                    }

                    if (isActive) {
                        synchronized(this@HeartbeatTriggerImpl) {
                            pendingSessionId = null
                            job = null
                        }
                    }
                }
            }
        }
    }

    @MainThread
    override fun enable() {
        LoggerProvider.getLogger()
        MarkerProvider.getMarker()

        enabled = true

        triggerEvent()
    }
}
