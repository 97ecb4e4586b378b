/*
 * Shows a splash ad, reporting either closing, or progress and failure.
 */
package com.ixtenix.felis.startingflow

interface SplashAdShower {
    fun show(onClosed: () -> Unit)

    fun showWithProgress(onProgress: (Float) -> Unit, onFailed: () -> Unit)
}
