/*
 * Wraps startActivity so that a missing handler app becomes UriActionFailedException; openUri
 * builds a view intent and goes through the shared instance.
 */
package com.ixtenix.inventory.renderer.common

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.error.UriActionFailedException

/**
 * Starts the activities that open ad links.
 */
class IntentOpener {

    /**
     * Starts the intent, in a new task when the context is not an activity. Throws
     * UriActionFailedException with [errorMessage] when no app handles it.
     */
    fun launchIntent(context: Context, intent: Intent, errorMessage: String, options: Bundle?) {
        // Android refuses to start an activity from a non-activity context, such as the
        // application context, unless FLAG_ACTIVITY_NEW_TASK is set; the flag is added to the
        // caller's own intent.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent, options)
        } catch (e: ActivityNotFoundException) {
            // Only ActivityNotFoundException is translated; other failures from startActivity
            // propagate unchanged.
            throw UriActionFailedException(errorMessage)
        }
    }

    companion object {
        @JvmField
        val instance = IntentOpener()

        /**
         * Opens the URI with the app that handles it.
         */
        @JvmStatic
        fun openUri(context: Context, uri: Uri) {
            // No options bundle is passed, and the error message names the URI.
            instance.launchIntent(
                context,
                Intent(Intent.ACTION_VIEW, uri),
                "Could not open URI: $uri",
                null
            )
        }
    }
}
