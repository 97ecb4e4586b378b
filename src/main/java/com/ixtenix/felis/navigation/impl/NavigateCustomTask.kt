/*
 * Deferred navigation to the fixed custom destination: applies the animation flag, stores
 * destinationId as the request code on the entry being left if given, then navigates.
 */
package com.ixtenix.felis.navigation.impl

import app.functions.Supplier
import com.ixtenix.hankislands.mi.R
import logging.LoggerHolder
import navigation2.NavigationMarkers

/**
 * Deferred navigation to the custom destination.
 */
class NavigateCustomTask(
    private val navigation: NavigationImpl,
    private val animated: Boolean,
    private val destinationId: Int?,
) : Supplier<Any?> {

    override fun invoke() {
        LoggerHolder.logger
        NavigationMarkers.navigationMarker
        navigation.backgroundHandler?.setAnimated(animated)
        destinationId?.let {
            navigation.navigationState.setRequestCode(it)
        }
        // The destination is fixed and no arguments are passed.
        navigation.navController.navigate(R.id.felis_navigation_custom_destination)
    }
}
