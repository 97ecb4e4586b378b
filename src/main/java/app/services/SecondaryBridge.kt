/*
 * Contract for a bridge loaded with a context that takes intents and reports a source name.
 */
package app.services

import android.content.Context
import android.content.Intent
import app.loader.Loader

interface SecondaryBridge : Loader<Context> {
    fun handleIntent(intent: Intent)
    fun getSourceName(): String
}
