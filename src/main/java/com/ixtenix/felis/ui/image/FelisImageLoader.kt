/*
 * Holds one app-wide, nullable Coil image loader and ties navigation flag changes to clearing its
 * memory cache. The loader is read through a property reference, so a later reassignment takes
 * effect.
 */
package com.ixtenix.felis.ui.image

import androidx.lifecycle.LifecycleOwner

import coil.ImageLoader

import com.ixtenix.felis.navigation.Navigation

object FelisImageLoader {
    var imageLoader: ImageLoader? = null

    fun clearMemoryOnNavigationClosed(
        lifecycleOwner: LifecycleOwner,
        navigation: Navigation,
        condition: ClearCondition? = null,
    ) {
        navigation.observeFlag(
            lifecycleOwner,
            NavigationClearListener(::imageLoader, condition),
        )
    }
}
