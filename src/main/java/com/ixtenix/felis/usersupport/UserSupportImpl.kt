/*
 * Reads the user-support entry from the component's config on each call and turns it into
 * navigation to the web view or the support dialog. The constructor subscribes to the config's
 * LiveData with the activity as lifecycle owner, so states arrive only while the activity is
 * started, and the subscription ends when it is destroyed. Each Ready state launches a check on
 * the scope, then notifyPending runs on the main dispatcher and tells listeners only on a change.
 */
package com.ixtenix.felis.usersupport

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.HelperUtils
import app.config.ConfigState
import app.di.AppComponent
import com.ixtenix.felis.core.config.Config
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import navigation2.Destination
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The activity's user support, driven by the remote config's user-support entry: it is available
 * when the entry has a help-center url, a message is pending when the entry says so, and each
 * fresh config tells the listeners whether a message is waiting.
 */
class UserSupportImpl(
    private val component: AppComponent,
    private val activity: FragmentActivity,
    scope: CoroutineScope?
) : UserSupport {

    private val config: Config
        get() = component.getConfig()

    /**
     * All launched work runs here; a null scope means the application scope.
     */
    private val scope: CoroutineScope = scope ?: component.getApplicationScope()

    /**
     * Copy-on-write lets notifyPending iterate while listeners are added; a listener added twice
     * is told twice.
     */
    private val listeners = CopyOnWriteArrayList<UserSupport.PendingMessageListener>()

    /** The last pending state told to the listeners; null before the first check. */
    @Volatile
    private var lastPending: Boolean? = null

    init {
        // LiveData.observe must run on the main thread, so the constructor must too. An already
        // Ready config is handed over once the activity starts, which triggers the first check.
        config.liveConfig.observe(activity, Observer { state -> configStateChanged(this, state) })
    }

    /**
     * A new listener is not told the current state; it first hears the next change notifyPending
     * passes on.
     */
    override fun addPendingMessageListener(listener: UserSupport.PendingMessageListener) {
        listeners.add(listener)
    }

    /**
     * False with no entry, no url, or a url of only whitespace.
     */
    override suspend fun isAvailable(): Boolean = !config.getUserSupport()?.url.isNullOrBlank()

    override suspend fun isMessagePending(): Boolean = config.getUserSupport()?.newMessagePending ?: false

    /** Opens the help center url in the web view; without a url nothing happens. */
    override fun showCenter() {
        scope.launch {
            val url = config.getUserSupport()?.url
            if (!url.isNullOrBlank()) {
                withContext(component.getMainDispatcher()) {
                    HelperUtils.getNavigation(activity).navigateToDestination(Destination.WebView2(url))
                }
            }
        }
    }

    /** Shows the user-support dialog for the message waiting from support. */
    override fun showPendingMessage() {
        // Opens the dialog whether or not a message is pending.
        scope.launch(component.getMainDispatcher()) {
            HelperUtils.getNavigation(activity).navigateToDestination(Destination.UserSupportDialog)
        }
    }

    private fun notifyPending(pending: Boolean) {
        // The first call always passes, since lastPending starts null; after that, Ready configs
        // giving false then false tell no one.
        if (lastPending == pending) {
            return
        }
        lastPending = pending
        for (listener in listeners) {
            listener.onPendingMessageChanged(pending)
        }
    }

    companion object {
        /**
         * Config observer: once a fresh config is in, rechecks the pending message and tells the
         * listeners when it changed.
         */
        @JvmStatic
        fun configStateChanged(userSupport: UserSupportImpl, state: ConfigState) {
            // Every state other than Ready is ignored.
            if (state !is ConfigState.Ready) {
                return
            }
            userSupport.scope.launch {
                val pending = userSupport.isMessagePending()
                withContext(userSupport.component.getMainDispatcher()) {
                    userSupport.notifyPending(pending)
                }
            }
        }
    }
}
