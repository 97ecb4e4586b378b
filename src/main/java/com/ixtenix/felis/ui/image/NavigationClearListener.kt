/*
 * Listens to navigation state and clears the current image loader's memory cache when the state
 * becomes false and the optional condition allows it.
 */
package com.ixtenix.felis.ui.image

import coil.ImageLoader

import com.ixtenix.felis.navigation.Navigation

internal class NavigationClearListener(
    private val imageLoaderProvider: () -> ImageLoader?,
    private val condition: ClearCondition?,
) : Navigation.StateListener {

    override fun onStateChanged(value: Boolean) {
        // With a null condition, every false value clears the cache, and a true value never does.
        if (!value && (condition == null || condition.shouldClear())) {
            imageLoaderProvider.invoke()?.memoryCache?.clear()
        }
    }
}
