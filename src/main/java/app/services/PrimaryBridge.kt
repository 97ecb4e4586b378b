/*
 * Contract for a bridge loaded with a context that takes intents, can be disposed, and reports a
 * channel name.
 */
package app.services

import android.content.Context
import android.content.Intent
import app.loader.Loader

interface PrimaryBridge : Loader<Context> {
    fun handleIntent(intent: Intent)
    fun dispose()
    fun getChannelName(): String
}
