package app.contracts

import android.content.Context
import app.loader.Loader

/**
 * [Loader] that is loaded with a [Context].
 */
interface ContextAwareLoader : Loader<Context> {

    /**
     * Each implementation decides what turning tracking on or off changes.
     */
    fun setTrackingEnabled(enabled: Boolean)
}
