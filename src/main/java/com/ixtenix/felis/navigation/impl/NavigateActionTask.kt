/*
 * Deferred navigation to the destination or action id in kind with optional args, after applying
 * the animation flag.
 */
package com.ixtenix.felis.navigation.impl

import android.os.Bundle
import app.functions.Supplier
import logging.LoggerHolder
import navigation2.NavigationMarkers

/**
 * Deferred navigation to a destination id with arguments.
 */
class NavigateActionTask(
    private val kind: Int, private val navigation: NavigationImpl,
    private val animated: Boolean,
    private val destinationId: Int?,
    private val args: Bundle?,
) : Supplier<Any?> {

    override fun invoke() {
        LoggerHolder.logger
        NavigationMarkers.navigationMarker
        navigation.backgroundHandler?.setAnimated(animated)
        // Set before navigate so the code is stored on the entry being left, not on the new
        // destination.
        destinationId?.let {
            navigation.navigationState.setRequestCode(it)
        }
        navigation.navController.navigate(kind, args)
    }
}
