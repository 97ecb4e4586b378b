/*
 * Deferred deep-link navigation: the string is parsed into a NavDeepLinkRequest and checked
 * against the graph before anything is stored or navigated.
 */
package com.ixtenix.felis.navigation.impl

import android.net.Uri
import androidx.navigation.NavDeepLinkRequest
import app.functions.Supplier
import logging.LoggerHolder
import navigation2.NavigationMarkers

/**
 * Deferred navigation to a deep link; does nothing if the graph has no matching deep link.
 */
class NavigateDeepLinkTask(
    private val deepLink: String,
    private val navigation: NavigationImpl,
    private val animated: Boolean,
    private val destinationId: Int?,
) : Supplier<Any?> {

    override fun invoke() {
        LoggerHolder.logger
        NavigationMarkers.navigationMarker
        // The animation flag is applied even when no matching link is found.
        navigation.backgroundHandler?.setAnimated(animated)

        val request = NavDeepLinkRequest.Builder.fromUri(Uri.parse(deepLink)).build()
        if (navigation.navController.graph.hasDeepLink(request)) {
            // The request code is written only for a link that will be navigated.
            destinationId?.let {
                navigation.navigationState.setRequestCode(it)
            }
            navigation.navController.navigate(request)
        } else {
            LoggerHolder.logger
        }
    }
}
