/*
 * Resolves and caches the uid, then hands it to suspended callers and change listeners. The uid
 * getter falls back to stored preferences. If nothing is stored, the first created activity (other
 * than the file-sharing one) starts a lookup: the local file first, then the injected provider
 * chain. publishUid sets the cached value under the lock and completes every pending awaitUid
 * request. setUid writes to both stores before publishing, and registerCallbacks must run for the
 * automatic lookup to happen at all.
 */
package com.ixtenix.felis.core.info.uid

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.info.uid.provider.LocalFileUidProvider
import com.ixtenix.felis.core.info.uid.provider.PreferencesUidStorage
import com.ixtenix.felis.core.info.uid.provider.UidProvider as ScopedUidProvider
import com.ixtenix.felis.core.info.uid.share.LocalUidFileProviderActivity
import com.ixtenix.felis.core.util.addSynchronized
import com.ixtenix.felis.core.util.forEachSynchronized
import app.debug.LogFormats
import javax.inject.Provider
import app.uid.UidEvents
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import markers.LogMarkers

class UidRetrieverImpl(
    private val retrieveChain: Provider<Array<ScopedUidProvider>>,
    private val prefsProvider: PreferencesUidStorage,
    private val localFileProvider: LocalFileUidProvider,
    private val analytics: AnalyticsTracker,
    private val scope: CoroutineScope,
    private val mainDispatcher: Provider<CoroutineDispatcher>,
) : UidProvider {
    private val logger = LogFormats.getLogger()

    /**
     * Holds the deferreds that awaitUid creates while no uid is known; publishUid drains and
     * completes them.
     */
    private val pendingUidRequests = mutableListOf<CompletableDeferred<String>>()
    private val uidListeners = mutableListOf<UidProvider.UidListener>()
    /**
     * Guards the cached uid and pendingUidRequests together, so a waiter cannot register after the
     * list has been drained and then miss its value.
     */
    private val lock = Any()

    override var uid: String? = null
        get() =
            synchronized(lock) {
                // A null cache triggers a preferences read; a null result is not cached, so each
                // later read tries storage again.
                field ?: prefsProvider.loadUid().also { field = it }
            }
        private set

    override suspend fun awaitUid(): String {
        uid?.let { return it }
        val deferred =
            synchronized(lock) {
                // This second check runs inside the lock: if publishUid ran after the first check,
                // the value is returned here instead of registering a deferred that nothing would
                // complete.
                uid?.let { return it }
                CompletableDeferred<String>().also { pendingUidRequests.add(it) }
            }
        return deferred.await()
    }

    override fun registerCallbacks(application: Application) =
        application.registerActivityLifecycleCallbacks(ActivityListener(application))

    override suspend fun setUid(newUid: String) {
        val previous = uid
        // An equal value causes no write, no analytics event and no listener call.
        if (newUid == previous) {
            return
        }

        saveNewUid(newUid)
        publishUid(newUid)
        LogMarkers.uid()
        // A null previous uid is reported as an empty string.
        analytics.track(UidEvents.UidChangeEvent(newUid, previous.orEmpty()))

        // Listeners run on the main dispatcher after the uid has been persisted and published, so
        // a listener that reads uid sees the new value.
        withContext(mainDispatcher.get()) {
            uidListeners.forEachSynchronized { it.onUidChanged(newUid) }
        }
    }

    override fun addListener(listener: UidProvider.UidListener) {
        uidListeners.addSynchronized(listener)
    }

    private suspend fun saveNewUid(uid: String) {
        prefsProvider.saveUid(uid)
        localFileProvider.saveUid(uid)
    }

    private fun publishUid(resolved: String?) {
        // The pending requests are copied and cleared inside the lock but completed outside it, so
        // completion work does not run while the lock is held.
        synchronized(lock) { uid = resolved }
        resolved?.let { newUid ->
            synchronized(lock) { pendingUidRequests.toList().also { pendingUidRequests.clear() } }
                .forEach { deferred -> deferred.complete(newUid) }
        }
    }

    /**
     * The local file wins and is copied only into preferences. Otherwise the chain providers are
     * asked in order, empty strings are skipped, and the first non-empty uid is saved to both
     * stores. If none yields one, this throws inside the launched coroutine.
     */
    private suspend fun retrieveUid(): String =
        (localFileProvider.provideUid()?.also { prefsProvider.saveUid(it) })
            ?: retrieveChain
                .get()
                .firstNotNullOfOrNull { provider ->
                    provider
                        .provideUid()
                        ?.takeIf { it.isNotEmpty() }
                        ?.also { saveNewUid(it) }
                }
            ?: error("UID must be returned from one of the providers")

    /**
     * It removes itself on the first created activity that is not LocalUidFileProviderActivity.
     */
    private inner class ActivityListener(
        private val application: Application,
    ) : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(
            activity: Activity,
            savedInstanceState: Bundle?,
        ) {
            // Creating the share activity neither starts retrieval nor unregisters this listener,
            // so the next other activity still does.
            if (activity is LocalUidFileProviderActivity) {
                return
            }

            scope.launch {
                // Retrieval is skipped when preferences or an earlier setUid already supplied a
                // uid.
                if (uid != null) {
                    return@launch
                }
                LogMarkers.uid()
                publishUid(retrieveUid())
            }

            // It unregisters right after launching, not after retrieval completes; the lookup
            // continues in scope either way.
            application.unregisterActivityLifecycleCallbacks(this)
        }

        override fun onActivityStarted(activity: Activity) = Unit

        override fun onActivityResumed(activity: Activity) = Unit

        override fun onActivityPaused(activity: Activity) = Unit

        override fun onActivityStopped(activity: Activity) = Unit

        override fun onActivitySaveInstanceState(
            activity: Activity,
            outState: Bundle,
        ) = Unit

        override fun onActivityDestroyed(activity: Activity) = Unit
    }
}
