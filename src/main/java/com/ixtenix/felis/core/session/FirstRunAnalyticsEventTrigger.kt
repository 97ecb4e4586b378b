/*
 * Observer of the config state that hands each Ready state to a coroutine.
 */
package com.ixtenix.felis.core.session

import androidx.lifecycle.Observer
import app.config.ConfigState
import com.ixtenix.felis.core.analytics.AnalyticsTracker
import com.ixtenix.felis.core.config.Config
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import dagger.Lazy as a_2

/**
 * Follows the remote config's state: each fresh config (Ready) is checked for the first-install
 * flag, and a first install is tracked as the first run (see [onChanged]).
 */
class FirstRunAnalyticsEventTrigger(
    val analytics: AnalyticsTracker,
    val config: Config,
    private val scope: a_2<CoroutineScope>
) : Observer<ConfigState> {

    /**
     * Non-Ready states are ignored. Each Ready launches its own coroutine, so two Ready states in
     * a row run the check twice.
     */
    override fun onChanged(value: ConfigState) {
        if (value is ConfigState.Ready) {
            // scope.get() resolves the Lazy scope on the first Ready, and the observer returns
            // without waiting for the check.
            scope.get().launch { onChanged() }
        }
    }
}
