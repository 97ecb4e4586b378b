/*
 * Session state guarded by the object's monitor. started, paused, resumedAt and trackedBefore
 * change together under synchronized, while id and scene are volatile so they can be read without
 * the lock. startTracking begins at most one session per instance and then resumes tracking;
 * stopTracking adds the open stretch to trackedBefore. Listeners live in a copy-on-write list and
 * are called outside the lock.
 */
package com.ixtenix.felis.core.session

import android.os.SystemClock
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's session: it begins with the first [startTracking] of the process, and its id is the
 * wall-clock time it began at, so a later session always has a greater id. [duration] counts the
 * time the session was tracked, that is between [startTracking] (or [resumeFromThirdParty]) and
 * [stopTracking]. Listeners hear of the session's beginning and of each [fireEvent].
 */
class SessionImpl : Session {

    /**
     * Copy-on-write, so fireEvent can iterate while another thread adds or removes a listener.
     * addIfAbsent stops a listener from being called twice per event.
     */
    private val listeners = CopyOnWriteArrayList<Session.SessionListener>()

    private var started = false

    /**
     * Starts true, so duration reads 0 before the first startTracking.
     */
    private var paused = true

    /** Elapsed-realtime at which the current tracked stretch began. */
    private var resumedAt = 0L

    /** Tracked time of the stretches that have ended. */
    private var trackedBefore = 0L

    @Volatile
    override var id: Long = 0L
        private set

    @Volatile
    override var scene: Session.Scene? = null

    override val duration: Long
        /**
         * Tracked from 0 to 30 s, stopped, resumed at 50 s and read at 60 s, this gives 30000 +
         * 10000 = 40000 ms.
         */
        @Synchronized get() = trackedBefore + if (paused) 0L else SystemClock.elapsedRealtime() - resumedAt

    override fun addListener(listener: Session.SessionListener) {
        listeners.addIfAbsent(listener)
    }

    override fun removeListener(listener: Session.SessionListener) {
        listeners.remove(listener)
    }

    override fun fireEvent() {
        listeners.forEach { it.onEvent() }
    }

    override fun startTracking() {
        // The new-session check and setting the id happen under the lock, so two threads starting
        // at once create one session.
        val isNew = synchronized(this) {
            val isNew = !started
            if (isNew) {
                started = true
                id = System.currentTimeMillis()
                trackedBefore = 0L
            }
            // resume acts only when paused, so a repeated startTracking keeps the current
            // resumedAt.
            resume()
            isNew
        }
        // The beginning event is sent after the lock is released, so listeners do not run while
        // holding the session's monitor.
        if (isNew) {
            fireEvent()
        }
    }

    @Synchronized
    override fun stopTracking() {
        // A repeated stop adds nothing.
        if (!paused) {
            trackedBefore += SystemClock.elapsedRealtime() - resumedAt
            paused = true
        }
    }

    /** Back from a third-party scene (an ad): the same session goes on. */
    @Synchronized
    override fun resumeFromThirdParty() {
        // Before the first startTracking this does nothing, so returning from an ad cannot begin a
        // session.
        if (started) {
            resume()
        }
    }

    @Synchronized
    override fun isStarted(): Boolean = started

    @Synchronized
    override fun isPaused(): Boolean = paused

    private fun resume() {
        if (paused) {
            resumedAt = SystemClock.elapsedRealtime()
            paused = false
        }
    }
}
