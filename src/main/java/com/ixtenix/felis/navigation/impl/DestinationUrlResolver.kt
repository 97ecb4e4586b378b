/*
 * Turns a Destination into a URL string: a deep link is returned as is; otherwise a string
 * resource is loaded and each {key} placeholder is replaced by its URL-encoded argument, so
 * "x/{id}" with id "a b" becomes "x/a%20b".
 */
package com.ixtenix.felis.navigation.impl

import android.content.Context
import android.net.Uri
import java.nio.charset.StandardCharsets
import navigation2.Destination

internal class DestinationUrlResolver(
    private val context: Context,
) {

    fun resolveUrl(destination: Destination): String {
        return when (destination) {
            is Destination.DeepLink -> destination.deepLink
            else -> {
                var url = context.getString(destination.urlResId)
                destination.args?.forEach { (k, v) ->
                    url = url.replace(
                        oldValue = "{$k}",
                        newValue = Uri.encode(v.toString(), StandardCharsets.UTF_8.name()),
                    )
                }
                url
            }
        }
    }
}
