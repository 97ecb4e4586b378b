package com.ixtenix.felis.largescreen.api

import kotlinx.coroutines.flow.StateFlow

/** Large-screen (foldable) support seen by the app; null fold state when the device has none. */
interface LargeScreenApi {
    val foldState: StateFlow<FoldState>?

    companion object
}
