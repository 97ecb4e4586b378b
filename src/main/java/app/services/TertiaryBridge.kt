/*
 * Contract for a bridge loaded with a context whose only added operation is taking intents.
 */
package app.services

import android.content.Context
import android.content.Intent
import app.loader.Loader

interface TertiaryBridge : Loader<Context> {
    fun handleIntent(intent: Intent)
}
