package com.ixtenix.felis.loadingscreen

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.loader.Loader

/**
 * Common interface for showing a loading screen.
 */
interface LoadingScreen: Loader<Context> {
    /**
     * Attach has to be called before loading screen can be used, as it initializes the view.
     */
    fun attach(activity: FragmentActivity, flsMainViewId: Int, flsLoadingScreenViewId: Int)

    /**
     * Sets partial progress.
     */
    fun setProgress(progress: Float)

    /**
     * Sets custom progress text.
     * [hexColor] and [hexColorOutline] default to -1.
     */
    fun setProgressText(text: String, hexColor: Int = -1, hexColorOutline: Int = -1)

    /**
     * Applies the background image's aspect ratio from resources.
     */
    fun applyBackgroundRatio()

    /**
     * Hides loading screen.
     */
    fun hide()
}
