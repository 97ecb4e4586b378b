/*
 * Ad loader over an optional Context that registers one AdServiceListener per tag name.
 */
package app.ads

import android.content.Context
import app.loader.Loader

interface AdLoader: Loader<Context?> {
    fun setListener(tagName: String, listener: AdServiceListener)
}
