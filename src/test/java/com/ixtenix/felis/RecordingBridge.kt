/*
 * Test implementation of PrimaryBridge that records every intent given to handleIntent and does
 * nothing on load or dispose.
 */
package com.ixtenix.felis

import android.content.Context
import android.content.Intent
import app.services.PrimaryBridge

/** A deep-link bridge that the app finds through ServiceLoader (test resources); it keeps the intents it is handed. */
class RecordingBridge : PrimaryBridge {
    override fun load(arg: Context) {}
    override fun handleIntent(intent: Intent) { handled += intent }
    override fun dispose() {}
    override fun getChannelName(): String = "test"

    companion object {
        /**
         * A static list, so it keeps intents from earlier tests in the same JVM unless a test
         * clears it.
         */
        val handled = mutableListOf<Intent>()
    }
}
