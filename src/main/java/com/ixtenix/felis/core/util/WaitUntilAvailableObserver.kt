/*
 * Observer of ConfigState that completes the deferred on a Ready state and then unregisters itself
 * from liveConfig; other states are ignored.
 */
package com.ixtenix.felis.core.util

import androidx.lifecycle.Observer
import com.ixtenix.felis.core.config.Config
import app.config.ConfigState
import kotlinx.coroutines.CompletableDeferred

internal class WaitUntilAvailableObserver(
    private val deferred: CompletableDeferred<Unit>,
    private val config: Config
) : Observer<ConfigState> {

    override fun onChanged(value: ConfigState) {
        if (value is ConfigState.Ready) {
            deferred.complete(Unit)
            // Removing itself stops further callbacks once the wait is over.
            config.liveConfig.removeObserver(this)
        }
    }
}
