/*
 * Reacts to config state changes: on Ready it asks the config to update the live data from the
 * getter, passing the shared first-notify flag both as a reader and as a clearer. Other states are
 * ignored.
 */
package com.ixtenix.felis.core.config

import androidx.lifecycle.MediatorLiveData
import app.config.ConfigState
import com.ixtenix.felis.core.config.Config as RemoteConfig
import kotlin.jvm.internal.Ref

internal class ConfigLiveDataObserver(
    val config: ConfigImpl,
    val getter: suspend RemoteConfig.() -> Any?,
    val firstNotify: Ref.BooleanRef,
    val liveData: MediatorLiveData<Any?>,
) : (ConfigState) -> Unit {

    override operator fun invoke(state: ConfigState) {
        when (state) {
            is ConfigState.Ready -> config.launchUpdateValue(getter, liveData, { firstNotify.element }) { firstNotify.element = false }
            else -> {
                // no-op
            }
        }
    }
}
