/*
 * Keeps a listener informed whether the configured upgrade URL can be opened by some gallery. One
 * check runs on creation and always reports its result. Further checks run on each Ready config
 * state and report only when the answer differs from the stored one.
 */
package com.ixtenix.felis.videogallery.core.impl

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.ixtenix.felis.core.config.Config
import app.config.ConfigState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import listener.VideoGalleryAvailabilityListener

internal class VideoGalleryObserver(
        private val activity: FragmentActivity,
        private val config: Config,
        private val listener: VideoGalleryAvailabilityListener,
        private val factory: VideoGalleryFactory,
        private val scope: CoroutineScope,
) : Observer<ConfigState> {
    private var available = false

    init {
        scope.launch {
            available = activity.isAvailable()
            listener.onAvailabilityChanged(available)
        }
    }

    override fun onChanged(value: ConfigState) {
        if (value !is ConfigState.Ready) {
            return
        }
        scope.launch {
            val newValue = activity.isAvailable()
            if (newValue != available) {
                listener.onAvailabilityChanged(newValue)
                available = newValue
            }
        }
    }

    /**
     * A null or blank upgrade URL means unavailable. Otherwise availability depends on whether the
     * factory returns a gallery that supports the URL.
     */
    private suspend fun FragmentActivity.isAvailable() =
            config.getUpgradeInfo()?.url?.let {
                if (it.isNotBlank()) {
                    factory.create(this, it) != null
                } else {
                    false
                }
            } ?: false
}
