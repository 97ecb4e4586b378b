/*
 * Deferred navigation step with two modes picked by the constructor used: kind 0 follows
 * NavDirections from the current destination, and kind 1 hands an optional result back and pops
 * the back stack. The payload slot holds either the directions or the result extras and is cast
 * back in invoke.
 */
package com.ixtenix.felis.navigation.impl

import android.os.Bundle
import androidx.navigation.NavDirections
import app.functions.Supplier
import logging.LoggerHolder
import navigation2.NavigationMarkers

/**
 * Deferred navigation command: either follows [NavDirections] from the current destination
 * or pops the back stack, handing a result back first.
 */
class NavigationCommand private constructor(
    private val kind: Int,
    private val navigation: NavigationImpl,
    private val destinationId: Int?,
    private val payload: Any?,
) : Supplier<Any?> {

    constructor(
        directions: NavDirections, navigation: NavigationImpl, destinationId: Int?,
    ) : this(0, navigation, destinationId, directions)

    constructor(
        destinationId: Int?,
        navigation: NavigationImpl, extras: Bundle?,
    ) : this(1, navigation, destinationId, extras)

    override fun invoke() = when (kind) {
        0 -> {
            val directions = payload as NavDirections
            LoggerHolder.logger
            NavigationMarkers.navigationMarker
            val navController = navigation.navController
            val currentDestination = navController.currentDestination
            // Navigates only when the current destination defines the action, so a stale or
            // repeated command is dropped instead of making NavController throw.
            if (currentDestination != null && currentDestination.getAction(directions.actionId) != null) {
                destinationId?.let {
                    navigation.navigationState.setRequestCode(it)
                }
                navController.navigate(directions)
            }
            Unit
        }
        else -> {
            val extras = payload as Bundle?
            LoggerHolder.logger
            NavigationMarkers.navigationMarker
            // With no destinationId no result is set and the screen is simply popped.
            destinationId?.let { navigation.setResult(it, extras) }
            navigation.navController.popBackStack()
            Unit
        }
    }
}
